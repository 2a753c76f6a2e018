// Client-side application context of this proxy (the marker is filled in per page), for scripts that
// build URLs of the proxy itself.
var EnsembleApplicationContext = '__APPLICATION_CONTEXT__';
