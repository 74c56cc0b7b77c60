/* Report page: below the question, the user's reports on it and the editors' replies. */
function text(s) { var d = document.createElement('div'); d.appendChild(document.createTextNode(s || '')); return d.innerHTML; }

function showFeedback() {
    var list;
    try { list = JSON.parse(ask('getFeedbackContents') || '[]'); } catch (e) { list = []; }
    if (!list.length) return;
    var head = ask('getUserHeadImagePath'), box = document.createElement('div'), html = '<p><b>我的吐槽</b></p>';
    if (head) html += '<img src="file://' + head + '" width="40" height="40" onerror="this.style.display=\'none\'">';
    for (var i = 0; i < list.length; i++) {
        html += '<p>' + text(list[i].content) + '</p>';
        if (list[i].reply) html += '<p class="link">回复：' + text(list[i].reply) + '</p>';
    }
    box.className = 'box';
    box.innerHTML = html;
    document.body.appendChild(box);
}
