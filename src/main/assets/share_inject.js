(function () {
    if (typeof window.appShareFn === 'function') return;
    window.appShareFn = function () {
        var meta = document.querySelector('meta[name="description"]');
        var img = document.querySelector('img');
        JiaApp.share(document.title || '', meta ? meta.getAttribute('content') || '' : '',
            location.href, img ? img.src : '', '');
    };
})();
