package com.sellavo.sharefood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.sellavo.sharefood.activity.ForgetPswActivity;
import com.sellavo.sharefood.activity.LoginActivity;
import com.sellavo.sharefood.activity.MainActivity;
import com.sellavo.sharefood.activity.RegistActivity;
import com.sellavo.sharefood.activity.WelcomeActivity;
import com.sellavo.sharefood.config.AppConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Launch, sign in, register and reset password, through the app's screens against the stand-in server. */
public class AccountTest extends AppTestBase {

	@Test
	public void launchGoesToSignInFirstThenFadesIntoMain() {
		AppConfig config = AppConfig.getAppConfig(RuntimeEnvironment.getApplication());
		config.set("cookie_name", "sid");
		config.set("cookie_value", "abc");
		WelcomeActivity first = start(WelcomeActivity.class);
		Intent toLogin = waitStarted(first, LoginActivity.class);
		assertTrue(first.isFinishing());
		assertEquals("sid=abc", config.get("cookie"));
		assertNull(config.get("cookie_name"));

		LoginActivity login = start(LoginActivity.class, toLogin);
		type(login, R.id.et_account, PHONE);
		type(login, R.id.et_password, PASSWORD);
		click(login, R.id.btn_login);
		waitStarted(login, MainActivity.class);

		config.set("cookie_name", "other");
		config.set("cookie_value", "xyz");
		WelcomeActivity again = start(WelcomeActivity.class);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		waitStarted(again, MainActivity.class);
		assertTrue(again.isFinishing());
		assertEquals("a kept cookie is not merged again", "sid=abc", config.get("cookie"));
	}

	@Test
	public void signInRefusesBlankAndWrongThenOpensMain() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.btn_login);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_account, PHONE);
		type(login, R.id.et_password, "  ");
		click(login, R.id.btn_login);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_password, "wrong1");
		click(login, R.id.btn_login);
		waitToast("用户名或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());

		type(login, R.id.et_password, PASSWORD);
		click(login, R.id.btn_login);
		Intent main = waitStarted(login, MainActivity.class);
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
		// the next sign-in screen shows the kept account and password
		LoginActivity next = start(LoginActivity.class);
		assertEquals(PHONE, text(next.getWindow().getDecorView(), R.id.et_account));
		assertEquals(PASSWORD, text(next.getWindow().getDecorView(), R.id.et_password));
	}

	@Test
	public void registerCountsDownRegistersAndSignsIn() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_regist);
		RegistActivity reg = start(RegistActivity.class, waitStarted(login, RegistActivity.class));
		String phone = newPhone();
		type(reg, R.id.registPhoneNum, phone);
		click(reg, R.id.registYanZhengmaButton);
		Button send = (Button) reg.findViewById(R.id.registYanZhengmaButton);
		assertEquals("60秒", send.getText().toString());
		assertFalse(send.isClickable());
		String code = smsCode(phone, 0);
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals("30秒", send.getText().toString());
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals("重新验证", send.getText().toString());
		assertTrue(send.isClickable());

		type(reg, R.id.registYanZhengma, wrong(code));
		type(reg, R.id.registPassword, "abc123");
		type(reg, R.id.registPasswordConfirm, "abc123");
		requests("merchantRegister.json");
		click(reg, R.id.registSubmit);
		waitToast("注册失败，请检查网络");
		requests();
		click(reg, R.id.registSubmit);
		waitToast("验证码错误");
		type(reg, R.id.registYanZhengma, code);
		click(reg, R.id.registSubmit);
		android.app.AlertDialog done = waitDialog();
		assertTrue(screenText(done.getWindow().getDecorView()).contains("注册成功"));
		clickPositive(done);
		LoginActivity back = start(LoginActivity.class, waitStarted(reg, LoginActivity.class));
		assertEquals(phone, text(back.getWindow().getDecorView(), R.id.et_account));
		type(back, R.id.et_password, "abc123");
		click(back, R.id.btn_login);
		waitStarted(back, MainActivity.class);
	}

	@Test
	public void resetShowsCodeOnButtonAndNewPasswordSignsIn() throws Exception {
		String phone = newMerchant("abc123");
		java.util.List<java.net.URI> sent = requests();
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_forgetPsw);
		ForgetPswActivity reset = start(ForgetPswActivity.class, waitStarted(login, ForgetPswActivity.class));
		type(reset, R.id.et_telephone, phone);
		// the countdown's ticks write on the same button: keep every text it shows
		java.util.List<String> shown = new java.util.ArrayList<>();
		Button button = (Button) reset.findViewById(R.id.getYanZhengmaBtn);
		button.addTextChangedListener(new android.text.TextWatcher() {
			public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
			public void onTextChanged(CharSequence s, int a, int b, int c) { shown.add(s.toString()); }
			public void afterTextChanged(android.text.Editable e) {}
		});
		click(reset, R.id.getYanZhengmaBtn);
		String code = smsCode(phone, 1);
		waitFor("the code on the button", () -> shown.contains(code));
		fillReset(reset, code, "xyz789");
		click(reset, R.id.btn_finish);
		waitFor("the reset screen to close", reset::isFinishing);
		signIn(phone, "xyz789");
		assertHttps(sent, "sendcaptcha.json", "resetPassword.json", "merchantLogin.json");
	}

	/** Phone number checks and the order of the field checks on the register and reset screens (no request is sent). */
	@Test
	public void phoneAndFieldChecksRunInOrder() {
		RegistActivity reg = start(RegistActivity.class);
		assertToasts(reg, R.id.registYanZhengmaButton, new int[]{R.id.registPhoneNum}, new String[][]{
				{"", "请输入手机号"}, {"12345678901", "请输入正确的手机号码"}, {"1380013800", "请输入正确的手机号码"}});
		assertEquals("获取验证码", text(reg.getWindow().getDecorView(), R.id.registYanZhengmaButton));
		int[] regFields = {R.id.registPhoneNum, R.id.registYanZhengma, R.id.registPassword, R.id.registPasswordConfirm};
		assertToasts(reg, R.id.registSubmit, regFields, new String[][]{
				{" ", "", "", "", "请输入电话号码"},
				{"138001380001", "", "", "", "请输入正确的电话号码"},
				{"13800138000", "", "abc123", "abc123", "请输入验证码"},
				{"13800138000", "123456", " ", "abc123", "请输入密码"},
				{"13800138000", "123456", "abc12", "", "密码不能少于6位"},
				{"13800138000", "123456", "abc123", "", "请再次输入密码"},
				{"13800138000", "123456", "abc123", "abc124", "两次的输入密码不一致"}});

		ForgetPswActivity reset = start(ForgetPswActivity.class);
		assertToasts(reset, R.id.getYanZhengmaBtn, new int[]{R.id.et_telephone}, new String[][]{
				{" ", "请输入手机号码！"}, {"2380013800", "请输入正确的手机号码"}});
		int[] resetFields = {R.id.et_telephone, R.id.et_yanzhengma, R.id.et_setPsw, R.id.et_ensurePsw};
		assertToasts(reset, R.id.btn_finish, resetFields, new String[][]{
				{"", "123456", "abc123", "abc123", "请输入正确的电话号码"},
				{"13800138000", "", "abc123", "abc123", "请输入验证码"},
				{"13800138000", "123456", "", "abc123", "请输入新密码"},
				{"13800138000", "123456", "abc123", "", "请再次输入密码"},
				{"13800138000", "123456", "abc123", "abc12", "两次的输入密码不一致"}});
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("获取验证码", text(reset.getWindow().getDecorView(), R.id.getYanZhengmaBtn));
	}

	// ---- helpers ----

	private static void fillReset(Activity reset, String code, String password) {
		type(reset, R.id.et_yanzhengma, code);
		type(reset, R.id.et_setPsw, password);
		type(reset, R.id.et_ensurePsw, password);
	}

	private static String wrong(String code) {
		return code.equals("111111") ? "222222" : "111111";
	}

	/** The newest captcha that the SMS stand-in (the server's log) sent to the number for the type. */
	static String smsCode(String phone, int type) {
		Pattern sms = Pattern.compile("\\[SMS\\] to " + phone + " \\(type " + type + "\\): captcha (\\d{6})");
		String[] code = new String[1];
		waitFor("the SMS to " + phone, () -> {
			try {
				Matcher m = sms.matcher(new String(Files.readAllBytes(Paths.get("target/stubs/server.log")), StandardCharsets.UTF_8));
				while (m.find()) code[0] = m.group(1);
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
			return code[0] != null;
		});
		return code[0];
	}
}
