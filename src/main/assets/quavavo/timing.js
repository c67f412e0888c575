window.pageTiming = function () {
    var t = window.performance && performance.timing;
    return t ? { load: t.loadEventEnd - t.navigationStart, dom: t.domContentLoadedEventEnd - t.navigationStart } : null;
};
