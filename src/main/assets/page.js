/* Shared by the pages: the Java bridge "native" (a method the page's view lacks answers null) and the reading settings. */
function ask(name) {
    try { return typeof native[name] === 'function' ? native[name]() : null; } catch (e) { return null; }
}

function $(id) { return document.getElementById(id); }

/* Images call it from the onClick the keypoint list writes into them; question.js binds it. */
function showImage(src) {
    try { native.showImage(src); } catch (e) {}
}

function applyReading() {
    if (ask('isNightMode') == 1) document.body.className = 'night';
    var size = ask('getFontSize');
    if (size) document.body.style.fontSize = size + 'px';
}
