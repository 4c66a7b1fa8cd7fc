/*
 * Checks the rows PaymentAdapter builds. Each row must show its item's name and an icon picked by
 * the type's prefix, one kind of row also gets a layout background, and a recycled row must be
 * reset when reused for another item.
 */
package com.jalrolio.pay.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrolio.R;
import com.jalrolio.model.PayItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentAdapterTest {

	@Test
	public void rowsShowNameAndIconOfTheirTypePrefix() {
		Context context = RuntimeEnvironment.getApplication();
		// Suffixes on the types show that only the prefix is matched; the last type matches none
		// and tests the fallback icon.
		List<PayItem> items = Arrays.asList(new PayItem("Alipay", "alipay_app"), new PayItem("WeChat", "wechat_h5"),
				new PayItem("UnionPay", "union_card"), new PayItem("Coins", "platform_coin"), new PayItem("Other", "paypal"));
		// Expected icons, index for index with items: the union prefix maps to jalrolio_deposit,
		// platform to jalrolio_ptb and the unmatched type to jalrolio_credit.
		int[] icons = { R.drawable.jalrolio_alipay, R.drawable.jalrolio_wechat, R.drawable.jalrolio_deposit,
				R.drawable.jalrolio_ptb, R.drawable.jalrolio_credit };
		ListView list = new ListView(context);
		PaymentAdapter adapter = new PaymentAdapter(context, items);
		list.setAdapter(adapter);

		for (int i = 0; i < items.size(); i++) {
			View row = adapter.getView(i, null, list);
			assertEquals(items.get(i).getName(), ((TextView) row.findViewById(R.id.payname)).getText().toString());
			// getCreatedFromResId is Robolectric's record of which drawable id built the
			// background, which lets the test compare icons by id.
			assertEquals(icons[i], shadowOf(row.findViewById(R.id.payimage).getBackground()).getCreatedFromResId());
		}
		View platformRow = adapter.getView(3, null, list);
		// Row 3, the platform-coin item, additionally gets jalrolio_pyb as its payli layout
		// background.
		assertEquals(R.drawable.jalrolio_pyb, shadowOf(platformRow.findViewById(R.id.payli).getBackground()).getCreatedFromResId());

		// Passing the platform row back as convertView must reuse that view and clear the layout
		// background, or a reused row would keep another item's background.
		View recycled = adapter.getView(1, platformRow, list);
		assertSame(platformRow, recycled);
		assertEquals("WeChat", ((TextView) recycled.findViewById(R.id.payname)).getText().toString());
		assertNull(recycled.findViewById(R.id.payli).getBackground());
	}
}
