window.domhelp = {
    byId: function (id) { return document.getElementById(id); },
    text: function (el) { return el ? (el.innerText || el.textContent || '') : ''; }
};
