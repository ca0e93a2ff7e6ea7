// Page functions of SmartWebView, injected when a page finishes loading.
function changeElementsColorByClassName(className, color) {
  var els = document.getElementsByClassName(className);
  for (var i = 0; i < els.length; i++) els[i].style.color = color;
}

function changeElementsBGColorByClassName(className, color) {
  var els = document.getElementsByClassName(className);
  for (var i = 0; i < els.length; i++) els[i].style.backgroundColor = color;
}

function changeElementsBGColorById(id, color) {
  var el = document.getElementById(id);
  if (el) el.style.backgroundColor = color;
}

// Scrolls so the element's top sits offset pixels below the top of the view (offset -100: 100px below).
function scrollToElementId(id, offset) {
  var el = document.getElementById(id);
  if (!el) return;
  var top = el.getBoundingClientRect().top + window.pageYOffset;
  window.scrollTo(0, top + (Number(offset) || 0));
}

// The players' highlight step: marks the current sentence (they clear the last one with
// changeElementsBGColorById(id, '')) and scrolls it into view when it is off screen.
function scrollToElementIdIfInvisible(id, offset) {
  var el = document.getElementById(id);
  if (!el) return;
  el.style.backgroundColor = 'rgba(255, 213, 79, 0.5)';
  var r = el.getBoundingClientRect();
  if (r.top < 0 || r.bottom > window.innerHeight) scrollToElementId(id, offset);
}

// Marks each word that is a key of the JSON object, e.g. '{"run":1}'.
function highlightWords(json) {
  var words = Object.keys(JSON.parse(json || '{}'));
  if (!words.length) return;
  var re = new RegExp('\\b(' + words.map(function (w) {
    return w.replace(/[.*+?^${}()|[\]\\]/g, '\\$&');
  }).join('|') + ')\\b', 'gi');
  var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false);
  var nodes = [];
  while (walker.nextNode()) nodes.push(walker.currentNode);
  nodes.forEach(function (node) {
    if (!re.test(node.nodeValue)) return;
    var span = document.createElement('span');
    span.innerHTML = node.nodeValue.replace(/[&<>]/g, function (c) {
      return {'&': '&amp;', '<': '&lt;', '>': '&gt;'}[c];
    }).replace(re, '<mark>$1</mark>');
    node.parentNode.replaceChild(span, node);
  });
}

// The sentence of text that holds the selection.
function sentenceAround(text, selected) {
  var at = text.indexOf(selected);
  if (at < 0) return selected;
  var start = at, end = at + selected.length;
  while (start > 0 && '.!?'.indexOf(text.charAt(start - 1)) < 0) start--;
  while (end < text.length && '.!?'.indexOf(text.charAt(end)) < 0) end++;
  return text.substring(start, Math.min(end + 1, text.length)).trim();
}

function reportSmartSelection() {
  var sel = window.getSelection();
  var selected = sel ? sel.toString().trim() : '';
  if (!selected || !window.SmartSelection) return;
  var node = sel.anchorNode;
  var block = node && node.parentElement ? node.parentElement.textContent : selected;
  var sentence = sentenceAround(block, selected);
  var mode = window.SmartSelection.getSelectionMode();
  window.SmartSelection.onSelectionChanged(mode === 'sentence' ? sentence : selected, sentence);
}

if (!window.smartSelectionWatched) {
  window.smartSelectionWatched = true;
  var smartSelectionTimer = null;
  document.addEventListener('selectionchange', function () {
    clearTimeout(smartSelectionTimer);
    smartSelectionTimer = setTimeout(reportSmartSelection, 500);
  });
}
