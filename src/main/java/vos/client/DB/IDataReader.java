/*
 * Callback that receives an open query cursor, valid only during the call.
 */
package vos.client.DB;

import android.database.Cursor;

public interface IDataReader
  {
    void onCursor(Cursor cursor);
  }
