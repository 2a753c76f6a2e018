// Script loader of the client-side pagelet API (served first in inject/v2/csapi): the dynamic loader code
// counts each script up in scriptsLoadedCounter, loads it with loadExternalScript and counts it down in onScriptLoad.
if (typeof scriptsLoadedCounter == 'undefined') var scriptsLoadedCounter = 0;
function onScriptLoad() {
	if (scriptsLoadedCounter > 0) scriptsLoadedCounter--;
}
// Loads the script at url once per id (a script already loaded under that id only runs the callback),
// in the order of the calls; charset is optional.
function loadExternalScript(url, id, charset, callback) {
	if (id && document.getElementById(id)) { if (callback) callback(); return; }
	var s = document.createElement('script');
	s.type = 'text/javascript';
	s.async = false;
	if (id) s.id = id;
	if (charset) s.charset = charset;
	if (callback) s.onload = callback;
	s.src = url;
	(document.getElementsByTagName('head')[0] || document.documentElement).appendChild(s);
}
