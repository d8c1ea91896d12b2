/*
 * Robolectric tests of the mine tab in MainActivity: showing the user's name and avatar, uploading
 * a picked and cropped avatar, renaming the user, signing out and changing the password. Most
 * tests create their own merchant with newMerchant and sign in. After a change they sign in again,
 * so the name or avatar is read back from detail.json rather than from the first screen. Activity
 * results are fed back by hand with receiveResult. The main looper is then idled so the fragment's
 * result handling runs before the next assertion.
 */
package com.sellavo.sharefood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import com.sellavo.sharefood.activity.LoginActivity;
import com.sellavo.sharefood.activity.MainActivity;
import com.sellavo.sharefood.activity.UpdatePswActivity;
import com.sellavo.sharefood.activity.UserNameEditActivity;
import com.sellavo.sharefood.activity.WelcomeActivity;
import com.sellavo.sharefood.fragment.MineFragment;
import com.sellavo.sharefood.utils.SharedPreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The mine tab: name and avatar, avatar upload, name and password change, sign-out. */
public class MineTest extends AppTestBase {

	@Test
	public void mineShowsDetailAndUploadsCroppedAvatar() throws Exception {
		String phone = newMerchant("abc123");
		MainActivity main = signIn(phone, "abc123");
		View mine = mineTab(main).getView();
		// The name is filled in asynchronously from detail.json, and a new merchant's name is its
		// phone number, so the test polls instead of reading at once.
		waitFor("the name from detail.json", () -> phone.equals(text(mine, R.id.tv_user)));
		ImageButton icon = (ImageButton) mine.findViewById(R.id.imgBtn_userIcon);
		// A merchant with no uploaded icon shows the built-in drawable R.drawable.sr.
		assertEquals(R.drawable.sr, shadowOf(icon.getDrawable()).getCreatedFromResId());

		mine.findViewById(R.id.ll_userIcon).performClick();
		// Robolectric records the pick-image request without launching a gallery, so the test
		// plays the picker's part.
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		// Idling lets the fragment handle the pick result, which starts the crop request read on
		// the next line.
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
		assertTrue(crop.intent.getBooleanExtra("return-data", false));
		// The 40×30 picture later comes back 30 wide, its shorter side, once it is cut round.
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitToast("头像上传成功");

		// a new sign-in reads the icon's resource from detail.json and shows the uploaded picture, cut round
		View again = mineTab(signIn(phone, "abc123")).getView();
		waitFor("the uploaded avatar", () -> {
			Drawable d = ((ImageButton) again.findViewById(R.id.imgBtn_userIcon)).getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 30;
		});
	}

	@Test
	public void changeNameIsSentKeptAndShown() throws Exception {
		String phone = newMerchant("abc123");
		MainActivity main = signIn(phone, "abc123");
		View mine = mineTab(main).getView();
		mine.findViewById(R.id.ll_userName).performClick();
		IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
		// The recorded intent is started by hand because the for-result launch was only recorded.
		UserNameEditActivity nameEdit = start(UserNameEditActivity.class, edit.intent);
		click(nameEdit, R.id.btn_sure);
		// Pressing sure with an empty field stops at this toast and sends nothing.
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		String name = "店主" + phone.substring(7);
		// The padding spaces are trimmed: the saved preference and the shown name are both the
		// bare name.
		type(nameEdit, R.id.et_foreName, " " + name + " ");
		click(nameEdit, R.id.btn_sure);
		waitToast("修改用户名成功");
		assertTrue(nameEdit.isFinishing());
		// This result code is how the fragment tells a name change from other results.
		assertEquals(MineFragment.USER_NAME_CHANGE, shadowOf(nameEdit).getResultCode());
		assertEquals(name, new SharedPreferenceHelper(nameEdit).getString("ACCOUNT"));
		shadowOf(main).receiveResult(edit.intent, shadowOf(nameEdit).getResultCode(), shadowOf(nameEdit).getResultIntent());
		// Without idling, the fragment's result handler would not yet have set tv_user.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(name, text(mine, R.id.tv_user));

		View again = mineTab(signIn(phone, "abc123")).getView();
		waitFor("the new name from detail.json", () -> name.equals(text(again, R.id.tv_user)));
	}

	@Test
	public void signOutThenServerSendsScreensBackToSignIn() {
		MainActivity main = signIn();
		signOut(main);
		// Signing out finishes the main screen.
		assertTrue(main.isFinishing());

		// a later start still fades into the main screen, whose list the server now refuses
		WelcomeActivity welcome = start(WelcomeActivity.class);
		// One second of looper time lets the welcome screen's delayed start of MainActivity fire.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		MainActivity stale = start(MainActivity.class, waitStarted(welcome, MainActivity.class));
		// The refused list request sends the stale main screen to sign-in and finishes it.
		waitStarted(stale, LoginActivity.class);
		assertTrue(stale.isFinishing());
	}

	@Test
	public void changePasswordChecksInOrderThenNewOneSignsIn() throws Exception {
		String phone = newMerchant("abc123");
		MainActivity main = signIn(phone, "abc123");
		// Collects the URIs sent from here on, used by assertHttps after the change succeeds.
		java.util.List<java.net.URI> sent = requests();
		mineTab(main).getView().findViewById(R.id.rl_psw).performClick();
		UpdatePswActivity psw = start(UpdatePswActivity.class, waitStarted(main, UpdatePswActivity.class));
		// The rows run the checks in order. The "new45" row fails on length even though the
		// confirm field is empty, so length is checked before the confirmation is required. A
		// single space counts as no new password.
		assertToasts(psw, R.id.btn_sure, new int[]{R.id.et_forePsw, R.id.et_newPsw, R.id.et_pswSure}, new String[][]{
				{"", "new456", "new456", "请输入原密码"},
				{"abc123", " ", "new456", "请输入新密码"},
				{"abc123", "new45", "", "密码不能少于6位"},
				{"abc123", "new456", "", "请再次输入密码"},
				{"abc123", "new456", "new457", "两次的输入密码不一致"}});
		// The new field still holds new456 from the last table row. Only the old password and the
		// confirmation change.
		type(psw, R.id.et_forePsw, "wrong1");
		type(psw, R.id.et_pswSure, "new456");
		click(psw, R.id.btn_sure);
		// This one passes the local checks and is rejected by the server.
		waitToast("原密码错误");

		type(psw, R.id.et_forePsw, "abc123");
		click(psw, R.id.btn_sure);
		waitToast("修改密码成功");
		assertHttps(sent, "updatePassword.json");
		LoginActivity login = start(LoginActivity.class, waitStarted(psw, LoginActivity.class));
		// After a successful change the sign-in screen opens with the new password already filled
		// in, so the click below signs in with it.
		assertEquals("new456", text(login.getWindow().getDecorView(), R.id.et_password));
		click(login, R.id.btn_login);
		waitStarted(login, MainActivity.class);
	}
}
