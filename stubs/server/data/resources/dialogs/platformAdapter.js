var platformAdapter = { close: function () { if (window.app && window.app.close) { window.app.close(); } } };
