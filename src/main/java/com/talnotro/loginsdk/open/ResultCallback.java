package com.talnotro.loginsdk.open;

/**
 * Callback interface for delivering a result
 *
 */
public interface ResultCallback<T> {

  /**
   * This method will be invoked with the result.
   *
   * @param resultCode The result code
   * @param data       Any data type as you defined
   */
  public void onResult(int resultCode, T data);

}
