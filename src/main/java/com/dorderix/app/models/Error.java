/*
 * Models an error taken from a JSON response through Gson, carrying a message, a numeric status
 * code, a type string and extra error data, and it is Serializable so it can travel between
 * components. getErrorMessage builds the text to show. It maps the status code through
 * ErrorCode.fromCode to a localized string resource, falls back to the raw message, and then to
 * ErrorHandler's generic error. getErrorIconResId picks a drawable from the type alone.
 */
package com.dorderix.app.models;

import com.sylario.android.util.StringUtils;
import com.dorderix.app.DordeRix;
import com.dorderix.app.config.ErrorCode;
import com.dorderix.app.error.ErrorHandler;
import com.dorderix.ehealth.R;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Error implements Serializable {

  /**
   * getErrorIconResId compares mType against NO_CONNECTION and TIMEOUT, ignoring case.
   */
  public static final String TIMEOUT = "TIMEOUT";
  public static final String NO_CONNECTION = "NO_CONNECTION";

  public static final String SERVICE_UNAVAILABLE = "SERVICE_UNAVAILABLE";
  public static final String AUTHENTICATION_ERROR = "AUTHENTICATION_ERROR";
  public static final String GENERIC = "GENERIC";

  @SuppressWarnings("unused") private static final long serialVersionUID = 8202164207993834929L;

  @SerializedName("errorMessage") private String mErrorMessage;
  /**
   * Kept as a raw int and stays 0 when JSON omits it or the no-arg constructor is used.
   */
  @SerializedName("statusCode") private int mStatusCode;
  @SerializedName("type") private String mType;

  @SerializedName("errorData") private ErrorData mErrorData;

  public Error(String errorMessage, int statusCode, ErrorData errorData) {
    this(errorMessage, statusCode);
    mErrorData = errorData;
  }

  public Error(String errorMessage, int statusCode) {
    mErrorMessage = errorMessage;
    mStatusCode = statusCode;
  }

  public Error() {
  }

  public String getType() {
    return mType;
  }

  /**
   * Converts the raw code on each call, so the result can be null when fromCode finds no match;
   * getErrorCode returns the raw int instead.
   */
  public ErrorCode getStatusCode() {
    return ErrorCode.fromCode(mStatusCode);
  }

  public int getErrorCode() {
    return mStatusCode;
  }

  /**
   * Returns -1 only when the code has no ErrorCode. A code that has an ErrorCode but no case below
   * keeps emb_error_generic, so such an error never shows the message in mErrorMessage.
   */
  private int getErrorMessageResId() {
    int msgResId = R.string.emb_error_generic;

    ErrorCode code = getStatusCode();

    // The -1 sentinel tells getErrorMessage to skip resource lookup and try the raw message.
    if (code == null) {
      msgResId = -1;
    }
    else {
      switch (code) {
      case INVALID_LOGIN:
        msgResId = R.string.emb_error_invalid_login;
        break;
      case OLD_RECOVER_PASSWORD_TOKEN:
        msgResId = R.string.emb_error_old_recover_password_token;
        break;
      case POLL_NOT_FOUND:
        msgResId = R.string.emb_error_poll_not_found;
        break;
      case POLL_NOT_VOTABLE:
        msgResId = R.string.emb_error_poll_expired;
        break;
      case POLL_ALREADY_VOTED:
        msgResId = R.string.emb_error_poll_already_voted;
        break;
      case QA_NOT_SUPPORTED:
        msgResId = R.string.emb_error_qa_not_supported;
        break;
      case SPEAKER_NOT_FOUND:
        msgResId = R.string.emb_error_speaker_not_found;
        break;
      case ATTENDEE_NOT_FOUND:
        msgResId = R.string.emb_error_attendee_not_found;
        break;
      case ATTENDEE_NOT_REGISTERED:
        msgResId = R.string.emb_error_attendee_not_registered;
        break;
      case SESSION_NOT_FOUND:
        msgResId = R.string.emb_error_session_not_found;
        break;
      case APP_TOKEN_VERSION_NOT_ACCEPTABLE:
        msgResId = R.string.emb_error_version_not_acceptable;
        break;
      case POLL_ANSWER_NOT_FOUND:
        msgResId = R.string.emb_error_poll_answer_not_found;
        break;
      case MISSING_PARAMETER:
        msgResId = R.string.emb_error_missing_parameter;
        break;
      case ATTENDEE_ALREADY_REGISTERED:
        msgResId = R.string.emb_error_already_registered;
        break;
      case POLL_QUESTION_NOT_FOUND:
        msgResId = R.string.emb_error_poll_question_not_found;
        break;
      }
    }

    return msgResId;
  }

  public String getErrorMessage() {
    int msg = getErrorMessageResId();
    // Resolves the resource through the application context held by DordeRix, so that context must
    // already exist when this runs.
    if (msg != -1) return DordeRix.getAppContext().getResources().getString(msg);
    if (!StringUtils.isEmpty(mErrorMessage)) return mErrorMessage;
    // Reached only when the code has no ErrorCode and mErrorMessage is null or empty.
    return ErrorHandler.genericError().getErrorMessage();
  }

  public ErrorData getErrorData() {
    return mErrorData;
  }

  /**
   * For example, type "timeout" matches TIMEOUT ignoring case and gives icn_empty_no_internet. A
   * null or other type keeps icn_empty_error.
   */
  public int getErrorIconResId() {
    int resId = R.drawable.icn_empty_error;

    if (mType != null) {
      if (mType.equalsIgnoreCase(NO_CONNECTION) || mType.equalsIgnoreCase(TIMEOUT)) {
        resId = R.drawable.icn_empty_no_internet;
      }
    }

    return resId;
  }

  public void setErrorMessage(String errorMessage) {
    mErrorMessage = errorMessage;
  }

  public void setStatusCode(int statusCode) {
    mStatusCode = statusCode;
  }

  public void setType(String type) {
    mType = type;
  }

  public void setErrorData(ErrorData errorData) {
    mErrorData = errorData;
  }
}
