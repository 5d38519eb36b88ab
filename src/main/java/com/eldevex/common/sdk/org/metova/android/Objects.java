package com.eldevex.common.sdk.org.metova.android;

import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.common.sdk.org.metova.mobile.rt.persistence.Persistable;
import com.eldevex.common.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.ConcurrentModificationException;

public class Objects {


  /**
   * Serialize the given object into an array of bytes.
   *
   * @param ser
   *            the object to serialize
   * @return the serialized object
   */
  public static byte[] serialize(Serializable ser) {
    byte bytes[] = null;
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ObjectOutputStream oos = new ObjectOutputStream(baos);
      oos.writeObject(ser);
      bytes = baos.toByteArray();
    } catch (Throwable t) {
      // A ConcurrentModificationException is rethrown unchanged so callers can tell a collection
      // changed during writing from an object that cannot be serialized.
      if (t instanceof java.util.ConcurrentModificationException) {
          throw (ConcurrentModificationException)t;
      } else {
        // Every other failure, including errors, is logged and replaced by an
        // IllegalStateException, so this method never returns null on failure.
        String message = "Error serializing object: " + ser;
        LogUtil.e("Objects#serialize", message, ProvisionedPaymentApplication.getContext());
        throw new IllegalStateException(message);
      }
    }
    return bytes;
  }

  /**
   * Determine whether the given object is Serializable.
   *
   * @param object
   *            the object to check
   * @return true if the object is Serializable; false otherwise
   */
  public static boolean isSerializable(Object object) {
    // Persistable objects count as serializable here even though serialize only accepts
    // Serializable.
    return (object instanceof Persistable || object instanceof Serializable);
  }

  /**
   * Deserialize the given array of bytes into an object.
   *
   * @param <T>
   *            the type of object we are casting to be returned
   * @param serializedObject
   *            the array of bytes to deserialize
   * @return the deserialized array of bytes into an object of type T
   *
   */
  @SuppressWarnings("unchecked")
  public static <T> T deserialize(byte[] serializedObject)
      throws OptionalDataException, ClassNotFoundException, IOException{
	    // The cast to T is unchecked, so a wrong type shows up as a ClassCastException at the
	    // caller's assignment, not here.
	    ByteArrayInputStream bais = new ByteArrayInputStream(serializedObject);
	    ObjectInputStream ois = new ObjectInputStream(bais);
	    return (T)ois.readObject();
  }

  /**
   * Only moves the unchecked-cast warning to one place; no type check happens.
   */
  @SuppressWarnings("unchecked")
  public static <T> T uncheckedCast(Object object) {
    return (T)object;
  }
}
