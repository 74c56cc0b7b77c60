/* Keypoint pages: show one keypoint handed over by the Java bridge "native" as JSON. */
var MARKS = {1: '不懂', 2: '难点', 3: '重要'};

function ask(name) {
    try { return typeof native[name] === 'function' ? native[name]() : null; } catch (e) { return null; }
}

function showImage(src) {
    if (typeof native.showImage === 'function') native.showImage(src);
}

function section(label, html) {
    return html ? '<div class="box"><b>' + label + '</b><div>' + html + '</div></div>' : '';
}

function showKeypoint(json, headerTitle, headerImage) {
    if (ask('isNightMode') == 1) document.body.className = 'night';
    var size = ask('getFontSize');
    if (size) document.body.style.fontSize = size + 'px';
    var kp = JSON.parse(json || '{}'), html = '';
    if (headerImage) html += '<img src="' + (headerImage.indexOf('://') < 0 ? 'file://' : '') + headerImage + '" onerror="this.style.display=\'none\'">';
    if (headerTitle) html += '<div class="bar">' + headerTitle + '</div>';
    html += '<h3>' + (kp.kp_content || '') + (MARKS[kp.flag] ? ' <span class="link">[' + MARKS[kp.flag] + ']</span>' : '') + '</h3>';
    html += section('考点解读', kp.explain) + section('详细内容', kp.detail) + section('重要提示', kp.important);
    document.getElementById('content').innerHTML = html;
}
