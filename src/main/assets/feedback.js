/* Report page: the question in solution mode plus the user's reports and their replies. */
function text(s) { var d = document.createElement('div'); d.appendChild(document.createTextNode(s || '')); return d.innerHTML; }

function showFeedback() {
    var list;
    try { list = JSON.parse(ask('getFeedbackContents') || '[]'); } catch (e) { list = []; }
    if (!list.length) return;
    var head = ask('getUserHeadImagePath'), html = '<p><b>我的吐槽</b></p>';
    if (head) html += '<img src="file://' + head + '" width="40" height="40" onerror="this.style.display=\'none\'">';
    for (var i = 0; i < list.length; i++) {
        var f = typeof list[i] === 'string' ? {content: list[i]} : list[i];
        html += '<p>' + text(f.content) + '</p>';
        if (f.reply) html += '<p class="link">回复：' + text(f.reply) + '</p>';
    }
    $('feedback').innerHTML = html;
    $('feedback').className = 'box';
}
