// Injected into GameWebView pages by ScriptInjector (again on each load step, so it runs once per page).
// The app's bridge is window.game (GameJsBridge); this gives page script a plain function for it.
(function () {
    if (window.closeLuckDialog) return;
    window.closeLuckDialog = function () {
        if (window.game && window.game.closeLuckDialog) window.game.closeLuckDialog();
    };
})();
