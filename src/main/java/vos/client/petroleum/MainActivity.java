/*
 * Hosts a web page in a WebView with a JavaScriptInterface exposed as android, loading the url
 * extra or, without one, the text of an asset file. Every link the page follows opens a new
 * MainActivity for result instead of navigating in place, so pages form a stack of screens. When a
 * child returns RESULT_OK, which its page sets through set_can_callback, this screen runs
 * web_go_back_callback in its own page. File inputs go through ActivityQchlSelectPhoto, and the
 * chosen Uri, or null, is handed to the ValueCallback the WebView supplied.
 */
package vos.client.petroleum;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import vos.client.BaseActivity;
import vos.client.javaScript.JavaScriptInterface;

public class MainActivity extends BaseActivity {
    private WebView myWebView;
    /**
     * Refers to this screen for the inner client classes that build Intents.
     */
    MainActivity This = null;
    /**
     * Request code for child pages opened by myWebViewClient; their result decides whether
     * js.callback runs.
     */
    private final int startNewMainCode = 3001;
    JavaScriptInterface js;
    public static final int FILECHOOSER_RESULTCODE = 30001;

    ValueCallback<Uri> mUploadMessage;//安卓使用js上传图片时候，js的接收


    public WebView getMyWebView() {
        return myWebView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        This = this;
        myWebView = (WebView) findViewById(R.id.myWebView);
        myWebView.getSettings().setJavaScriptEnabled(true);
        // One bridge per screen, bound to this activity, so callback and setResult act on this
        // screen's page and result.
        js = new JavaScriptInterface(this);
        myWebView.addJavascriptInterface(js, "android");
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            myWebView.loadUrl(url);
        } else {
            String htmlText = getFromAssets("test.java");
            myWebView.loadData(htmlText, "text/html", "utf-8");
        }
        myWebView.setWebViewClient(new myWebViewClient());
        myWebView.setWebChromeClient(new AndroidWebClient());

    }

    /**
     * 处理选择图片和新开页面返回的结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = null;
        super.onActivityResult(requestCode, resultCode, data);
        //判断是哪一个Activity传回来的requestCode  :根据不同的requestCode判断
        LogUtils.v("wq 1127 执行了 onActivityResult:requestCode：" + requestCode);
        LogUtils.v("wq 1127 执行了 onActivityResult:resultCode：" + resultCode);
        // Every file-chooser result answers mUploadMessage: with the Uri on RESULT_OK (null if no
        // data came back), and with null otherwise. This way the page's pending file input is
        // always resolved. openFileChooser stores mUploadMessage before ActivityQchlSelectPhoto
        // starts.
        if (FILECHOOSER_RESULTCODE == requestCode) {
            LogUtils.v("wq 1127 选择文件回来了:" + mUploadMessage);
            //判断是RESULT_OK  或者是 RESULT_CANCEL :结果码   RESULT_OK是已经选择了值，RESULT_CANCEL表示没有选择任何值，所以二种情况都拿回来
            if (resultCode == RESULT_OK) {
                if (data != null && resultCode == RESULT_OK) {
                    uri = data.getData();
                }
                LogUtils.v("wq 1127 result:" + uri);
                if (uri != null) {
                    LogUtils.v("wq 1127 result:" + uri.toString());
                }

                //回调 mUploadMessage.onReceiveValue，把结果放进去
                mUploadMessage.onReceiveValue(uri);
            } else {
                LogUtils.v("wq 1127 取消了");
                //取消了，回传空结果
                mUploadMessage.onReceiveValue(null);
            }
        }

        //新开页面返回后，按结果决定是否回调H5
        if (startNewMainCode == requestCode) {
            LogUtils.v("wq 1104 执行了 onActivityResult:" + startNewMainCode);
            if (js != null) {
                LogUtils.v("wq 1104 执行了 onActivityResult:JS不为空");
                if (resultCode == RESULT_OK) {
                    LogUtils.v("wq 1104 执行了 onActivityResult:需要callback");
                    js.callback();
                } else {
                    LogUtils.v("wq 1104 执行了 onActivityResult:不需要callback");

                }
            }
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's own history. When there is none, default handling
        // finishes the screen, which gives the parent RESULT_CANCELED unless the page called
        // set_can_callback.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
            myWebView.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public String getFromAssets(String fileName) {
        // Joins lines with no separator, so lines a and b become ab; any read error returns null.
        String Result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                Result += line;
            }

            if (bufReader != null) {
                bufReader.close();
            }
            if (inputReader != null) {
                inputReader.close();
            }
            return Result;

        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
            }
        }
        return null;
    }

    class myWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps this WebView on its page; the url opens in a new screen whose
            // result comes back under startNewMainCode.
            Intent intent = new Intent(This, MainActivity.class);
            intent.putExtra("url", url);
            startActivityForResult(intent,startNewMainCode);
            return true;
        }
    }

    public class AndroidWebClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

            return super.onJsConfirm(view, url, message, result);
        }


        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            usePhone();
        }

        /**
         * 打开选择照片/拍照界面
         */
        private void usePhone() {
            LogUtils.v("wq 1127 使用照片");
            Intent intent=new Intent(This,ActivityQchlSelectPhoto.class);
            startActivityForResult(intent,FILECHOOSER_RESULTCODE);
        }


        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            usePhone();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            usePhone();
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            //输出标题日志
            Log.d("ANDROID_LAB", "TITLE=" + title);
        }


    }
}
