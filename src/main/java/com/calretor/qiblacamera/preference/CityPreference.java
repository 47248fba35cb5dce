/*
 * A DialogPreference built from XML attributes that adds nothing to the base class's behaviour.
 */
package com.calretor.qiblacamera.preference;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class CityPreference extends DialogPreference 
{
  public CityPreference(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
}
