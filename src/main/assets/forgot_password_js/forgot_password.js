/*
 * Injected into a society's forgot-password page once it has loaded in the app's web view.
 * Society pages are often laid out for desktop browsers: without a viewport the web view shows
 * them zoomed out, with a form too small to fill in. The script gives such a page the device width
 * and brings the first field of the form into view.
 */
(function () {
    var head = document.head || document.getElementsByTagName('head')[0];
    if (head && !document.querySelector('meta[name="viewport"]')) {
        var viewport = document.createElement('meta');
        viewport.name = 'viewport';
        viewport.content = 'width=device-width, initial-scale=1';
        head.appendChild(viewport);
    }

    var field = document.querySelector('form input:not([type="hidden"])');
    if (field && field.scrollIntoView) {
        field.scrollIntoView(false);
    }
})();
