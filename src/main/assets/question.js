/* Question pages: read the question and state from the Java bridge "native", report the user's choice back.
   A page may set PAGE_DELETE (text of a button calling native.onDeleteQuestionClicked) and load feedback.js. */
var q, chosen = [], revealed = false, expanded = false;

function bindImages(el) {
    var imgs = el.getElementsByTagName('img');
    for (var i = 0; i < imgs.length; i++) {
        if (!imgs[i].onclick) imgs[i].onclick = function () { showImage(this.getAttribute('src')); };
    }
}

function letter(i) { return String.fromCharCode(65 + i); }

function rightAnswer() {
    var r = [];
    for (var i = 0; i < q.options.length; i++) if (q.options[i].is_true > 0) r.push(i);
    return r;
}

function letters(list) {
    var s = [];
    for (var i = 0; i < list.length; i++) s.push(letter(list[i]));
    return s.join(',');
}

function locked() { return revealed || ask('isSolution') == 1 || ask('isChecked') == 1; }

function choose(i) {
    if (locked()) return;
    var at = chosen.indexOf(i);
    if (q.topic_type_id == 2) { if (at < 0) chosen.push(i); else chosen.splice(at, 1); chosen.sort(function (a, b) { return a - b; }); }
    else chosen = [i];
    native.onAnswerChanged(chosen.join(','));
    render();
}

function toggleParse() {
    expanded = !expanded;
    native.onParseExpandedChanged(expanded ? '1' : '0', '1');
    render();
}

/* Called by QuestionWebView.checkAnswer(). */
function checkAnswer() {
    revealed = true;
    render();
}

function render() {
    var show = locked(), right = rightAnswer(), html = '';
    for (var i = 0; i < q.options.length; i++) {
        var cls = 'opt';
        if (chosen.indexOf(i) >= 0) cls += ' chosen';
        if (show && right.indexOf(i) >= 0) cls += ' right';
        else if (show && chosen.indexOf(i) >= 0) cls += ' wrong';
        html += '<div class="' + cls + '" onclick="choose(' + i + ')"><b>' + letter(i) + '.</b>' + q.options[i].tsi_content + '</div>';
    }
    $('options').innerHTML = html;
    bindImages($('options'));
    $('answer').className = show ? 'box' : 'hidden';
    $('answer').innerHTML = '正确答案：' + letters(right) + (chosen.length ? '　你的答案：' + letters(chosen) : '');
    $('analysis').className = show ? 'box' : 'hidden';
    $('parseToggle').innerHTML = expanded ? '收起解析 ▲' : '查看解析 ▼';
    $('parse').className = expanded ? '' : 'hidden';
}

window.onload = function () {
    document.body.innerHTML = '<div id="index" class="bar"></div><div id="title"></div><div id="options"></div>'
        + '<div id="answer" class="hidden"></div><div id="analysis" class="hidden">'
        + '<span id="parseToggle" class="link" onclick="toggleParse()"></span><div id="parse" class="hidden"></div>'
        + '<p><span class="link" onclick="native.onKeypointDetailClicked()">查看考点详情 ›</span></p></div>'
        + (typeof PAGE_DELETE === 'string' ? '<button onclick="native.onDeleteQuestionClicked()">' + PAGE_DELETE + '</button>' : '');
    applyReading();
    q = JSON.parse(ask('getQuestion') || '{}');
    q.options = q.options || [];
    var types = {1: '单选题', 2: '多选题', 3: '判断题'};
    $('index').innerHTML = (types[q.topic_type_id] || '') + '　' + (ask('getArrayIndex') + 1) + '/' + ask('getQuestionCount');
    $('title').innerHTML = q.title || '';
    var ua = ask('getUserAnswer');
    if (ua) { var parts = ua.split(','); for (var i = 0; i < parts.length; i++) chosen.push(parseInt(parts[i], 10)); }
    expanded = ask('isParseExpanded') > 0;
    $('parse').innerHTML = (q.parse || '暂无解析') + '<p>考点：' + (ask('getKeypoint') || '') + '</p>';
    if (typeof showFeedback === 'function') showFeedback();
    render();
    bindImages($('title'));
    bindImages($('parse'));
};
