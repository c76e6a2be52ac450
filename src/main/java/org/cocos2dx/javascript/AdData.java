/*
 * Groups a load flag, an e_2 instance and an ID string as one plain record.
 */
package org.cocos2dx.javascript;

import com.google.android.gms.ads.e_2;

public class AdData
{
    boolean Load;
    e_2 adView;
    String ID;
}
