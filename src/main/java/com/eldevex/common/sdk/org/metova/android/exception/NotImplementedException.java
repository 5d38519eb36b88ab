package com.eldevex.common.sdk.org.metova.android.exception;

/**
 * This exception should be used in place of UnsupportedOperationException to
 * indicate simply that a method has not been implemented. It should not be used
 * if there is any doubt as to whether or not the method could be supported, but
 * is not, then {@link UnsupportedOperationException} should be used.
 *
 */
public class NotImplementedException extends RuntimeException {
  /**
   * Fixed serial version, so serialized instances stay readable as long as the class shape is
   * unchanged.
   */
  private static final long serialVersionUID = 1L;
}
