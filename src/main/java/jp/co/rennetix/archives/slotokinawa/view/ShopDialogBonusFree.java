/*
 * The same medal present as ShopDialogBonus, shown under the same "shop" tag, with only its
 * message changed.
 */
package jp.co.rennetix.archives.slotokinawa.view;

import android.support.v4.app.FragmentManager;

/**
 * The free present of 100 medals.
 */
public class ShopDialogBonusFree extends ShopDialogBonus
{
	public ShopDialogBonusFree()
	{
		message = "無料でメダル100枚をプレゼントします。";
	}

	public static void show(FragmentManager manager)
	{
		new ShopDialogBonusFree().show(manager, "shop");
	}
}
