/*
 * Tests dish categories in SortMangerActivity for seeded restaurant 1, opened through the hub
 * helper from DishTest. categories() reaches the screen with the list loaded. names reads the
 * category texts in list order, and action and add perform the row buttons and the add dialog. The
 * tests compare names before and after each change.
 */
package com.sellavo.sharefood;

import static com.sellavo.sharefood.DishTest.hub;
import static com.sellavo.sharefood.DishTest.typeIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.sellavo.sharefood.activity.SortMangerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Dish categories: SortMangerActivity lists, adds, renames and deletes a restaurant's categories. */
public class SortTest extends AppTestBase {

	static SortMangerActivity categories() {
		signIn();
		// Opens the category screen from the hub of restaurant 1 and waits until at least one
		// category is listed.
		SortMangerActivity s = open(hub(1), R.id.ll_sortManeger, SortMangerActivity.class);
		ListView lv = s.findViewById(R.id.lv_dishesSort);
		waitFor("categories", () -> lv.getCount() > 0);
		return s;
	}

	static List<String> names(ListView lv) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < lv.getCount(); i++) names.add(text(row(lv, i), R.id.tv_sortName));
		return names;
	}

	/** Opens the row's delete and rename buttons with its arrow (unless open) and presses one. */
	static void action(ListView lv, int position, int button) {
		View r = row(lv, position);
		// The arrow is pressed only while the buttons are hidden; the assert then makes sure they
		// are showing before one is pressed.
		if (r.findViewById(R.id.ll_sortAction).getVisibility() != View.VISIBLE) r.findViewById(R.id.img_sortMore).performClick();
		assertEquals(View.VISIBLE, r.findViewById(R.id.ll_sortAction).getVisibility());
		r.findViewById(button).performClick();
	}

	static void add(SortMangerActivity s, String name) {
		click(s, R.id.btn_addDishSort);
		AlertDialog d = waitDialog();
		typeIn(d, name);
		d.findViewById(R.id.btn_sure).performClick();
	}

	@Test
	public void addRenameAndDeleteACategory() {
		SortMangerActivity s = categories();
		ListView lv = s.findViewById(R.id.lv_dishesSort);
		List<String> seed = names(lv);
		assertTrue(seed.indexOf("热菜") < seed.indexOf("凉菜") && seed.indexOf("凉菜") < seed.indexOf("饮料"));

		// A name built from nanoTime keeps reruns against the same server from reusing a category
		// name.
		String name = "分类" + System.nanoTime() % 100000;
		add(s, name);
		waitToast("增加菜品种类成功!");
		waitFor("the new category last", () -> lv.getCount() == seed.size() + 1 && names(lv).get(seed.size()).equals(name));

		action(lv, seed.size(), R.id.btn_updateDish);
		AlertDialog d = waitDialog();
		// The rename field starts empty, with the current name as its hint.
		assertEquals(name, ((android.widget.EditText) d.findViewById(R.id.et_user)).getHint().toString());
		typeIn(d, name + "新");
		d.findViewById(R.id.btn_update).performClick();
		waitToast("修改菜品种类成功!");
		waitFor("renamed in place", () -> lv.getCount() == seed.size() + 1 && names(lv).get(seed.size()).equals(name + "新"));

		action(lv, seed.size(), R.id.btn_deleteDish);
		AlertDialog ask = waitDialog();
		assertEquals("是否删除菜品种类?", shadowOf(ask).getMessage().toString());
		clickPositive(ask);
		waitToast("删除" + name + "新成功!");
		// After the delete the list must equal the seed again, in the same order.
		waitFor("list without it", () -> names(lv).equals(seed));
	}

	@Test
	public void blankNamesAndUsedCategoriesAreRefused() {
		SortMangerActivity s = categories();
		ListView lv = s.findViewById(R.id.lv_dishesSort);
		List<String> before = names(lv);
		// A name made only of spaces counts as blank and is refused before any request.
		add(s, "  ");
		assertEquals("请填写完整信息！", ShadowToast.getTextOfLatestToast());

		action(lv, 0, R.id.btn_updateDish);
		AlertDialog d = waitDialog();
		// An empty rename is refused with a toast and also closes the dialog.
		d.findViewById(R.id.btn_update).performClick();
		assertEquals("请填写菜品种类信息", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isShowing());

		// 热菜 has dishes
		action(lv, before.indexOf("热菜"), R.id.btn_deleteDish);
		clickPositive(waitDialog());
		waitToast("被引用，不能删除！");
		assertEquals(before, names(lv));
	}
}
