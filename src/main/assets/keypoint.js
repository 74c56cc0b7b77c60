/* Keypoint pages: one keypoint handed over by the bridge as JSON, under an optional header. */
var MARKS = {1: '不懂', 2: '难点', 3: '重要'};

function section(label, html) {
    return html ? '<div class="box"><b>' + label + '</b><div>' + html + '</div></div>' : '';
}

function showKeypoint(json, headerTitle, headerImage) {
    applyReading();
    var kp = JSON.parse(json || '{}'), html = '';
    if (headerImage) html += '<img src="' + (headerImage.indexOf('://') < 0 ? 'file://' : '') + headerImage + '" onerror="this.style.display=\'none\'">';
    if (headerTitle) html += '<div class="bar">' + headerTitle + '</div>';
    html += '<h3>' + (kp.kp_content || '') + (MARKS[kp.flag] ? ' <span class="link">[' + MARKS[kp.flag] + ']</span>' : '') + '</h3>';
    document.body.innerHTML = html + section('考点解读', kp.explain) + section('详细内容', kp.detail) + section('重要提示', kp.important);
}
