// Marks the page's AJAX requests with the header the proxy reads, so their relative URLs are
// resolved against the page that sent them (its Referer) rather than against the request itself.
(function () {
	if (typeof XMLHttpRequest == 'undefined' || XMLHttpRequest.prototype.EnsembleXMLRequest) return;
	var open = XMLHttpRequest.prototype.open;
	XMLHttpRequest.prototype.EnsembleXMLRequest = true;
	XMLHttpRequest.prototype.open = function () {
		var result = open.apply(this, arguments);
		try { this.setRequestHeader('Oracle-Ensemble-Ajax', 'true'); } catch (e) {}
		return result;
	};
})();
