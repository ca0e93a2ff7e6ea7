// Injected into each dictionary page (DictionaryWebViewClient.injectReaderScript).

// Room below the content so the panel does not cover the end of the definition.
function appendMarginBottom() {
  if (document.body) document.body.style.marginBottom = '120px';
}

// Searches on a "post" site: types the keyword into the form's input and submits the form.
function submitDictionarySearchForm(inputId, formId, keyword) {
  var input = document.getElementById(inputId);
  var form = document.getElementById(formId);
  if (!input || !form) return;
  input.value = keyword;
  if (typeof form.requestSubmit === 'function') form.requestSubmit();
  else form.submit();
}

