/*
 * Looks up a TextView by id in an Activity and sets its text; the second form also sets its
 * visibility before the text.
 */
package vos.client.utils;

import android.app.Activity;
import android.widget.TextView;

public final class SR {
public static void setViewTextContent(Activity context, int viewID,String content)
{
	TextView view= (TextView) context.findViewById(viewID);
	view.setText(content);
}

public static void setViewTextContent(Activity context, int viewID,String content,int visiable)
{
	TextView view= (TextView) context.findViewById(viewID);
	view.setVisibility(visiable);
	view.setText(content);
}
}
