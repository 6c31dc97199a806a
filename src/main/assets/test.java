<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<meta name="viewport" content="width=device-width, initial-scale=1">
<title>petroleum</title>
<script type="text/javascript">
function call(method, spec) {
    // Builds the bridge call's arguments from spec, one letter per argument: 'n' reads the name
    // box, and any other letter reads the value box.
    var args = [];
    for (var i = 0; i < spec.length; i++) {
        var field = document.getElementById(spec.charAt(i) == 'n' ? 'name' : 'value').value;
        // 'i' turns the text into a base-10 integer, and text with no leading number becomes 0;
        // for example "42x" gives 42 and "x" gives 0. Other letters pass the text unchanged.
        args.push(spec.charAt(i) == 'i' ? (parseInt(field, 10) || 0) : field);
    }
    // Looks the method up by name on the object the app registers as "android" and calls it with
    // that object as this. A name the bridge lacks throws here, and the result line is then left
    // unchanged.
    var result = window.android[method].apply(window.android, args);
    // Methods that return nothing show 'ok', and the others show their returned value.
    document.getElementById('result').textContent = method + ': ' + (result === undefined ? 'ok' : result);
}
function web_go_back_callback() {
    // Run by the app through a javascript: URL once an opened page reports back; it only marks
    // that the call arrived.
    document.getElementById('result').textContent = 'web_go_back_callback';
}
</script>
</head>
<body>
<p>name <input id="name" type="text"> value <input id="value" type="text"></p>
<p>
<button onclick="call('db_insert', 'nv');">db_insert</button>
<button onclick="call('db_update', 'nv');">db_update</button>
<button onclick="call('db_delete', 'n');">db_delete</button>
<button onclick="call('db_select_all', '');">db_select_all</button>
<button onclick="call('db_select_value_single', 'n');">db_select_value_single</button>
<button onclick="call('db_select_value_string', 'n');">db_select_value_string</button>
</p>
<p>
<button onclick="call('saveUser', 'nv');">saveUser</button>
<button onclick="call('getUser', '');">getUser</button>
<button onclick="call('clearUser', '');">clearUser</button>
</p>
<p>
<button onclick="call('saveVersionInfo', 'v');">saveVersionInfo</button>
<button onclick="call('getVersionInfo', '');">getVersionInfo</button>
<button onclick="call('clearVersionInfo', '');">clearVersionInfo</button>
<button onclick="call('saveTimeout', 'i');">saveTimeout</button>
<button onclick="call('getTimeout', '');">getTimeout</button>
<button onclick="call('clearTimeout', '');">clearTimeout</button>
<button onclick="call('getAppFrameworkTimeInfo', '');">getAppFrameworkTimeInfo</button>
</p>
<p>
<button onclick="call('set_notify_open', '');">set_notify_open</button>
<button onclick="call('set_notify_close', '');">set_notify_close</button>
<button onclick="call('get_notify_state', '');">get_notify_state</button>
</p>
<p>
<button onclick="call('set_can_callback', '');">set_can_callback</button>
<button onclick="call('set_no_callback', '');">set_no_callback</button>
<button onclick="call('callback', '');">callback</button>
<button onclick="call('showToast', 'v');">showToast</button>
<button onclick="call('web_go_back', '');">web_go_back</button>
<button onclick="call('app_close', '');">app_close</button>
</p>
<p id="result"></p>
<p><a href="https://example.com/">example.com</a></p>
<p><input type="file" accept="image/*"></p>
</body>
</html>
