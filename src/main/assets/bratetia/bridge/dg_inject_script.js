// Adds the configured script to the page once: %1$s is its id (the hash of the address), %2$s its address.
;(function() {
if (document.getElementById('%1$s')) return;
var script = document.createElement('script');
script.id = '%1$s';
script.src = '%2$s';
(document.head || document.documentElement).appendChild(script);
})();
