// Placeholder of the MRAID bridge.
window.mraid = window.mraid || {};
