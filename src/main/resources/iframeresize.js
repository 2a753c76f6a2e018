// Parent-page side of pagelet iframe auto-resizing: sets the height of the iframe with the given id.
function resizeIFrame(iframeId, height) {
	var iframe = document.getElementById(iframeId);
	if (iframe && height) iframe.style.height = /^\d+$/.test(String(height)) ? height + 'px' : height;
}
