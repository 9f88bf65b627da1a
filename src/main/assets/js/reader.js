// Reader view. MenuTask evaluates Readability.js and this file inside one function, so Readability is
// in scope here and the last line returns the first toggle()'s result; later calls go straight to
// window.__brainReader.toggle(). toggle() returns true when it switched the view, false when the
// page has no article.
window.__brainReader = (function () {
  var page = null, reader = null;
  function build(article) {
    var body = document.createElement('body'), h = document.createElement('h1'), meta = document.createElement('div'),
        main = document.createElement('article'), style = document.createElement('style');
    style.textContent = 'body{margin:0 auto;max-width:720px;padding:20px 18px 60px;background:#f7f3ea;color:#222;' +
      'font:19px/1.65 Georgia,serif}h1{font:700 27px/1.25 system-ui,sans-serif;margin:8px 0}' +
      '.brain-meta{color:#777;font:14px system-ui,sans-serif;margin-bottom:22px}img,video,figure{max-width:100%;height:auto}' +
      'a{color:#2563eb}pre{overflow:auto}';
    h.textContent = article.title || document.title;
    meta.className = 'brain-meta';
    meta.textContent = [article.siteName || location.hostname, article.byline].filter(Boolean).join(' · ');
    main.innerHTML = article.content;
    body.append(style, h, meta, main);
    return body;
  }
  return {
    toggle: function () {
      if (page) {
        reader.replaceWith(page);
        page = null;
        return true;
      }
      if (!reader) {
        var article = null;
        try {
          article = new Readability(document.cloneNode(true)).parse();
        } catch (e) {}
        // Less than a paragraph of text is not an article.
        if (!article || !article.content || (article.textContent || '').trim().length < 200) return false;
        reader = build(article);
      }
      page = document.body;
      page.replaceWith(reader);
      window.scrollTo(0, 0);
      return true;
    }
  };
})();
return window.__brainReader.toggle();
