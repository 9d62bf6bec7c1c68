package com.galreria.ultimatechallenge.util;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps serializable objects in private files of the app.
 */
public class LocalPersistence {

    /**
     * Returns the object stored in the file, or null when it is missing or unreadable.
     */
    public static Object readObjectFromFile(Context context, String fileName) {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns true when the object was written.
     */
    public static boolean writeObjectToFile(Context context, Object object, String fileName) {
        try (ObjectOutputStream out = new ObjectOutputStream(
                context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
