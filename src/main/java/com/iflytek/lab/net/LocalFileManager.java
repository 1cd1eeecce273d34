/*
 * Loads a JSON document from a file path or an asset and delivers it to an ActionCallback in the
 * shape of a server response. A caller creates an instance with newInstance() and sets the source,
 * optional node names, the success code and a parser, then calls callback(). callback() checks the
 * result code, extracts the "data" object and parses it, either with the custom parser or with
 * Gson against the callback's type argument. Outcomes are posted to the UI thread through
 * Dispatch. provinceCallback() skips validation and parses the whole asset directly.
 */
package com.iflytek.lab.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.lab.IflyApplication;
import com.iflytek.lab.R;
import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;
import com.iflytek.util.handler.Dispatch;
import com.iflytek.lab.util.FileUtils;
import com.iflytek.lab.util.Logging;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

public class LocalFileManager{
  static final String TAG = LocalFileManager.class.getName();

  /**
   * Optional key inside the data object whose value is parsed instead of the whole object; null
   * means everything is parsed.
   */
  private String node;
  private Context context;
  private AbstractParser parser;

  private String asset = "";
  private String file = "";
  private String codeNodeName = "returnCode";
  private String messageNodeName = "returnMsg";
  private String successCode = IflyException.SUCCESS;

  private LocalFileManager() {
  }

  /**
   * 非定制化解析
   *
   * @param callback Callback
   * @param jsonData String
   * @return T
   * @throws JSONException
   */
  private <T> T handleByDefault(ActionCallback<T> callback, String jsonData) throws JSONException {
    // With a node set, only the array under that key is parsed: data {"list":[...]} with node
    // "list" yields the array text. A missing key or a non-array value gives null here, and
    // toString then throws into callback()'s catch.
    if (!TextUtils.isEmpty(node)) {
      JSONObject jsonObject = new JSONObject(jsonData);
      JSONArray jsonArray = jsonObject.optJSONArray(node);
      jsonData = jsonArray.toString();
    }

    Gson gson = new Gson();
    // Gson parses into the callback's bound type argument, so a List<Item> callback receives a
    // typed list.
    Type type = callback.getType();
    T t = gson.fromJson(jsonData, type);
    System.gc();
    return t;
  }

  /**
   * callback parser解析
   *
   * @param callback Callback
   * @param jsonData String
   * @return T
   * @throws JSONException
   */
  private <T> T handleByParser(ActionCallback<T> callback, String jsonData) throws JSONException {
    JSONObject jsonObject;
    JSONArray jsonArray;
    T t;
    // List-typed callbacks send an array to parseList. All others send an object to parse, using
    // the object under node when one is set.
    if (callback.isListType()) {
      if (!TextUtils.isEmpty(node)) {
        jsonObject = new JSONObject(jsonData);
        jsonArray = jsonObject.optJSONArray(node);
      } else {
        jsonArray = new JSONArray(jsonData);
      }
      t = (T) parser.parseList(jsonArray.toString());
    } else {
      jsonObject = new JSONObject(jsonData);
      if (!TextUtils.isEmpty(node)) {
        jsonObject = jsonObject.optJSONObject(node);
      }
      t = (T) parser.parse(jsonObject.toString());
    }
    return t;
  }

  public static LocalFileManager newInstance() {
    return new LocalFileManager();
  }

  private boolean validateData(final ActionCallback callback, String jsonData) {
    boolean result = false;

    try {
      JSONObject object = new JSONObject(jsonData);
      final String code = object.optString(codeNodeName);
      final String message = object.optString(messageNodeName);
      // optString returns "" for a missing code, which does not match the default "0000".
      if (successCode.equals(code)) {
        result = true;
      } else {
        // The failure is posted to the UI thread, and the method still returns false so the caller
        // skips parsing.
        Dispatch.getInstance().postDelayedByUIThread(new Runnable() {
          @Override
          public void run() {
            callback.onFailure(new IflyException(code, message));
          }
        }, 0);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      // Text that is not valid JSON is reported as RESPONSE_STRUCTURE_ERR rather than rethrown.
      Dispatch.getInstance().postDelayedByUIThread(new Runnable() {
        @Override
        public void run() {
          IflyException exception = new IflyException(
            IflyException.RESPONSE_STRUCTURE_ERR,
            IflyApplication.getApp().getString(R.string.response_structure_err)
          );
          Logging.d(TAG, exception.toString());
          callback.onFailure(exception);
        }
      }, 0);
    }
    return result;
  }

  public LocalFileManager asset(String asset) {
    this.asset = asset;
    return this;
  }

  public <T> void callback(final ActionCallback<T> callback) {
    String jsonData = null;
    try {

      // When both file and asset are set, the asset is read second and its content wins.
      if (!TextUtils.isEmpty(file)) {
        jsonData = FileUtils.readDataFromFile(file);
      }

      if (!TextUtils.isEmpty(asset)) {
        jsonData = FileUtils.readAssetsContent(context, "" + asset);
      }
      // With no callback the data is still read, but the method returns here and onFinish is not
      // posted.
      if (null == callback) {
        return;
      }
      // onStart and onRawResponse run on the calling thread, before any of the posted callbacks.
      callback.onStart();
      callback.onRawResponse(jsonData);

      // ---- 数据验证 ----
      if (null != jsonData && validateData(callback, jsonData)) {
        // Only the "data" object is parsed; the code and message fields are dropped at this point.
        JSONObject jsonObject = new JSONObject(jsonData).optJSONObject("data");

        if (jsonObject != null) {
          jsonData = jsonObject.toString();

          // 解析数据
          final Object object;
          if (null != parser) {
            // parser
            object = handleByParser(callback, jsonData);
          } else {
            // 非定制化解析
            object = handleByDefault(callback, jsonData);
          }
          Dispatch.getInstance().postDelayedByUIThread(new Runnable() {
            @Override
            public void run() {
              callback.onResponse((T) object);
            }
          }, 0);
        } else {
          // A response without a "data" object is reported as null, and this call is made directly
          // on the calling thread rather than posted.
          callback.onResponse(null);
        }
      }
    } catch (final Exception e) {
      e.printStackTrace();
      // Any read, JSON or parse error becomes an IflyException through getException; for example,
      // a missing file yields code "9999".
      if (null != callback) {
        Dispatch.getInstance().postDelayedByUIThread(new Runnable() {
          @Override
          public void run() {
            callback.onFailure(IflyException.getException(e));
          }
        }, 0);
      }
    }

    if (null != callback) {
      // Posted after whatever response or failure runnable this call posted, including after a
      // failed validation.
      Dispatch.getInstance().postDelayedByUIThread(new Runnable() {
        @Override
        public void run() {
          callback.onFinish();
        }
      }, 0);
    }
  }

  public LocalFileManager codeNodeName(String codeNodeName) {
    if (TextUtils.isEmpty(codeNodeName)) {
      throw new IllegalArgumentException("node can not be null or empty string");
    }
    this.codeNodeName = codeNodeName;
    return this;
  }

  public LocalFileManager context(Context context) {
    // The argument is not stored; asset reads use the application context from IflyApplication.
    // The context starts out null, so this must be set before an asset is read.
    this.context = IflyApplication.getApp();
    return this;
  }

  public LocalFileManager file(String path) {
    this.file = path;
    return this;
  }

  public LocalFileManager messageNodeName(String messageNodeName) {
    if (TextUtils.isEmpty(codeNodeName)) {
      throw new IllegalArgumentException("node can not be null or empty string");
    }
    this.messageNodeName = messageNodeName;
    return this;
  }

  /**
   * 数据节点定制化
   *
   * @param node String
   * @return LocalFileManager
   */
  public LocalFileManager node(String node) {
    if (TextUtils.isEmpty(node)) {
      throw new IllegalArgumentException("node can not be null or empty string");
    }

    this.node = node;
    return this;
  }

  /**
   * 数据解析器定制化
   *
   * @param clazz Class
   * @return LocalFileManager
   */
  public <T extends AbstractParser> LocalFileManager parser(Class<T> clazz) {
    // The class needs a public no-argument constructor. If instantiation fails, the error is only
    // printed and the previous parser is kept; when there was none, Gson parsing is used.
    if (clazz == null) {
      throw new IllegalArgumentException("parser can not be null");
    }
    try {
      this.parser = clazz.newInstance();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return this;
  }


  /**
   * 用于省市区接口的回调方法 此种方法不对返回数据的结构进行验证 直接解析asset内容
   *
   * @param callback
   * @param <T>
   */
  public <T> void provinceCallback(final ActionCallback<T> callback) {
    // Unlike callback(), this reads only the asset, checks no result code and takes no "data"
    // child. It calls neither onStart, onRawResponse nor onFinish, and it expects a non-null
    // callback.
    String jsonData = null;
    try {
      jsonData = FileUtils.readAssetsContent(context, "" + asset);
      // 解析数据
      final Object object;
      if (null != parser) {
        // parser
        object = handleByParser(callback, jsonData);
      } else {
        // 非定制化解析
        object = handleByDefault(callback, jsonData);
      }
      Dispatch.getInstance().postDelayedByUIThread(new Runnable() {
        @Override
        public void run() {
          callback.onResponse((T) object);
        }
      }, 0);
    } catch (final Exception e) {
      e.printStackTrace();
      Dispatch.getInstance().postDelayedByUIThread(new Runnable() {
        @Override
        public void run() {
          callback.onFailure(IflyException.getException(e));
        }
      }, 0);
    }
  }

  public LocalFileManager successCode(String successCode) {
    // Replaces the default "0000" that validateData compares against the value of the code node.
    this.successCode = successCode;
    return this;
  }
}
