/*
 * Robolectric tests for the income screens: totals, records, bank accounts, withdrawals and the
 * withdrawal password. shopWithIncome seeds every test with one 25.00 good, a finished order of 2
 * and a pending one of 1, and can also set a password and accounts directly on the server. Tests
 * then click through GzwIncomeActivity and the screens it starts, and check the screen text or the
 * server responses from StandIn.post. openIncome waits for the totals to load, income(key) reads
 * one figure back from the server, and pickDate drives the search dialog's date fields.
 */
package com.example.mystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import com.example.base.BaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(AppRunner.class)
public class IncomeTest {
	@After
	public void theAppsThreadsEnd() throws InterruptedException {
		AppRun.threadsEnd();
	}

	private MainActivity main;

	/** A shop whose buyers finished two soaps (50.00 to withdraw) and paid for one more (25.00 waiting). */
	private void shopWithIncome(boolean withPassword, boolean withAccounts) throws Exception {
		// Worked numbers: 2 finished soaps at 25 give 50.00 that can be withdrawn, and 1 pending
		// soap gives 25.00 that is still waiting. Later tests rely on the password 123456 and on
		// these two card numbers.
		main = AppRun.newShop();
		String item = StandIn.addGood("手工皂", "25", "40", "1");
		StandIn.buyerOrder(item, 2, "已完成", "");
		StandIn.buyerOrder(item, 1, "待发货", "");
		if (withPassword) {
			StandIn.post("m=Income&a=setBankPasswd", "token", BaseActivity.token, "bank_pass", "123456");
		}
		if (withAccounts) {
			StandIn.post("m=Income&a=setAccount", "token", BaseActivity.token, "data[bank_user]", "张三", "data[bank]",
					"工商银行", "data[bank_card]", "6222000011112222", "data[bank_pass]", "123456");
			StandIn.post("m=Income&a=setCompanyAccount", "token", BaseActivity.token, "data[company_bank_user]", "小店有限公司",
					"data[company_bank]", "建设银行", "data[company_bank_card]", "6227000033334444", "data[bank_pass]", "123456");
		}
	}

	/**
	 * all_income is filled in after a background load, so a non-empty text marks the screen as
	 * ready.
	 */
	private GzwIncomeActivity openIncome(Activity from, int button) throws Exception {
		AppRun.click(from, button);
		GzwIncomeActivity income = AppRun.open(AppRun.nextStarted(from));
		AppRun.waitUntil(() -> !AppRun.text(income, R.id.all_income).isEmpty());
		return income;
	}

	private static String income(String key) {
		// The greedy leading .* takes the last occurrence of the key; if the key is absent,
		// replaceAll matches nothing and returns the whole response.
		return StandIn.post("m=MyIncome&a=myIncomePage", "token", BaseActivity.token).replaceAll(".*\"" + key + "\":\"([^\"]*)\".*", "$1");
	}

	/**
	 * All shown dialogs are searched rather than only the latest one, so another dialog shown
	 * after the password prompt cannot hide it.
	 */
	@Test
	public void theOverviewLeadsAShopWithoutAWithdrawalPasswordToSetOneThenShowsItsTotals() throws Exception {
		shopWithIncome(false, false);
		AppRun.click(main, R.id.btn_account);
		GzwIncomeActivity income = AppRun.open(AppRun.nextStarted(main));
		AppRun.waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.dialog_qd) != null));
		Dialog ask = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.dialog_qd) != null).findFirst().get();
		ask.findViewById(R.id.dialog_qd).performClick();
		GzwPasswordActivity password = AppRun.open(AppRun.nextStarted(income));
		AppRun.type(password, R.id.password_et1, "123456");
		AppRun.type(password, R.id.password_et2, "123456");
		AppRun.click(password, R.id.password_but);
		GzwIncomeActivity again = AppRun.open(AppRun.nextStarted(password));
		// 75.00 is 50.00 + 25.00, and accumulative_money is 0.00 because nothing has been
		// withdrawn yet.
		AppRun.waitUntil(() -> AppRun.text(again, R.id.all_income).equals("75.00"));
		assertEquals("50.00", AppRun.text(again, R.id.gr_can_money));
		assertEquals("25.00", AppRun.text(again, R.id.qy_cannot_money));
		assertEquals("0.00", AppRun.text(again, R.id.accumulative_money));
	}

	/**
	 * A withdrawal of 20 is made on the server first, so the records hold two rows: row 0 opens
	 * the income detail of the 2-soap order, and row 1 the withdrawal, which is still under
	 * review.
	 */
	@Test
	public void incomeRecordsOpenAnIncomesAndAWithdrawalsDetails() throws Exception {
		shopWithIncome(true, true);
		StandIn.post("m=MyIncome&a=bankWithdrawal", "token", BaseActivity.token, "bankPass", "123456", "money", "20",
				"bankCard", "6222000011112222");
		GzwIncomeActivity income = openIncome(main, R.id.btn_account);
		AppRun.click(income, R.id.general_income);
		GzwIncomeRecordActivity records = AppRun.open(AppRun.nextStarted(income));
		ListView list = (ListView) records.findViewById(R.id.listView);
		AppRun.waitUntil(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.income_details_all).performClick();
		GzwRecordDetailsActivity detail = AppRun.open(AppRun.nextStarted(records));
		AppRun.waitUntil(() -> AppRun.text(detail, R.id.record_details_name).equals("手工皂"));
		assertEquals("2", AppRun.text(detail, R.id.record_details_number));
		list.getAdapter().getView(1, null, list).findViewById(R.id.income_details_all).performClick();
		GzwDepositDetailsActivity withdrawal = AppRun.open(AppRun.nextStarted(records));
		AppRun.waitUntil(() -> AppRun.text(withdrawal, R.id.deposit_details_money).equals("￥20.00元"));
		assertEquals("审核中", AppRun.text(withdrawal, R.id.deposit_receipt));
	}

	/**
	 * Calendar.MONTH and DatePicker.updateDate both count months from 0, so the month is passed
	 * through as it is; time_qd confirms the picker.
	 */
	private static void pickDate(Dialog search, int button, Calendar day) {
		search.findViewById(button).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
				day.get(Calendar.DAY_OF_MONTH));
		picker.findViewById(R.id.time_qd).performClick();
	}

	/**
	 * A range from last year to last year leaves out today's 20.00 withdrawal and shows the empty
	 * layout; a range from last year to today takes it back in, giving 1 row.
	 */
	@Test
	public void withdrawalRecordsAreListedAndTheDateSearchNarrowsThem() throws Exception {
		shopWithIncome(true, true);
		StandIn.post("m=MyIncome&a=bankWithdrawal", "token", BaseActivity.token, "bankPass", "123456", "money", "20",
				"bankCard", "6222000011112222");
		GzwIncomeActivity income = openIncome(main, R.id.btn_account);
		AppRun.click(income, R.id.accumulative);
		GzwIncomeDepositActivity deposits = AppRun.open(AppRun.nextStarted(income));
		ListView list = (ListView) deposits.findViewById(R.id.income_deposit_lv);
		AppRun.waitUntil(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("20.00", AppRun.text(deposits, R.id.income_deposit_money));

		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		AppRun.click(deposits, R.id.search_btn);
		Dialog search = ShadowDialog.getLatestDialog();
		pickDate(search, R.id.record_et4, lastYear);
		pickDate(search, R.id.record_et5, lastYear);
		search.findViewById(R.id.record_but).performClick();
		AppRun.waitUntil(() -> deposits.findViewById(R.id.deposit_nothing_layout).getVisibility() == View.VISIBLE);

		AppRun.click(deposits, R.id.search_btn);
		Dialog today = ShadowDialog.getLatestDialog();
		pickDate(today, R.id.record_et4, lastYear);
		pickDate(today, R.id.record_et5, Calendar.getInstance());
		today.findViewById(R.id.record_but).performClick();
		AppRun.waitUntil(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(1, list.getAdapter().getCount());
	}

	/**
	 * income_but2 first opens the account screen because no personal account is set; once the
	 * accounts are saved, the same button opens the personal withdrawal screen, and its
	 * more_set_btn changes the card to a new number that the server must then report.
	 */
	@Test
	public void personalAndCompanyAccountsAreSetAndThePersonalOneReset() throws Exception {
		shopWithIncome(true, false);
		GzwIncomeActivity income = openIncome(main, R.id.btn_account);
		AppRun.click(income, R.id.income_but2);
		GzwAccountActivity account = AppRun.open(AppRun.nextStarted(income));
		AppRun.waitUntil(() -> AppRun.text(account, R.id.account_can_deposit).contains("50"));
		AppRun.click(account, R.id.set_account);
		GzwGRDetailsActivity personal = AppRun.open(AppRun.nextStarted(account));
		AppRun.type(personal, R.id.details_et4, "张三");
		AppRun.type(personal, R.id.details_et2, "工商银行");
		AppRun.type(personal, R.id.details_et3, "6222000011112222");
		AppRun.type(personal, R.id.details_et5, "123456");
		AppRun.click(personal, R.id.details_but);
		GzwIncomeActivity afterPersonal = AppRun.open(AppRun.nextStarted(personal));

		AppRun.waitUntil(() -> !AppRun.text(afterPersonal, R.id.all_income).isEmpty());
		AppRun.click(afterPersonal, R.id.income_but1);
		GzwAccountActivity companyAccount = AppRun.open(AppRun.nextStarted(afterPersonal));
		AppRun.click(companyAccount, R.id.set_account);
		GzwQYDetailsActivity company = AppRun.open(AppRun.nextStarted(companyAccount));
		AppRun.type(company, R.id.qy_details_et2, "小店有限公司");
		AppRun.type(company, R.id.details_et2, "建设银行");
		AppRun.type(company, R.id.qy_details_et1, "6227000033334444");
		AppRun.type(company, R.id.details_et5, "123456");
		AppRun.click(company, R.id.details_but);
		GzwIncomeActivity afterCompany = AppRun.open(AppRun.nextStarted(company));
		assertTrue(company.isFinishing());

		AppRun.waitUntil(() -> !AppRun.text(afterCompany, R.id.all_income).isEmpty());
		AppRun.click(afterCompany, R.id.income_but2);
		GzwGRTixianActivity withdraw = AppRun.open(AppRun.nextStarted(afterCompany));
		AppRun.waitUntil(() -> AppRun.text(withdraw, R.id.tixian_gr_bankNo).equals("6222000011112222"));
		AppRun.click(withdraw, R.id.more_set_btn);
		GzwGRDetailsActivity reset = AppRun.open(AppRun.nextStarted(withdraw));
		AppRun.type(reset, R.id.details_et4, "张三");
		AppRun.type(reset, R.id.details_et2, "农业银行");
		AppRun.type(reset, R.id.details_et3, "6228000055556666");
		AppRun.type(reset, R.id.details_et5, "123456");
		AppRun.click(reset, R.id.details_but);
		AppRun.nextStarted(reset);
		assertTrue(withdraw.isFinishing());
		String info = StandIn.post("m=MyIncome&a=getShopBankInfo", "token", BaseActivity.token);
		assertTrue(info, info.contains("6228000055556666"));
	}

	/**
	 * Worked balance: 50.00 − 20 to the personal card = 30.00, then 30.00 − 10 to the company card
	 * = 20.00. Both withdrawals draw on the one amount available for withdrawal.
	 */
	@Test
	public void withdrawingToEitherAccountLowersTheWithdrawableAmountAndRefusesBadRequests() throws Exception {
		shopWithIncome(true, true);
		GzwIncomeActivity income = openIncome(main, R.id.btn_account);
		AppRun.click(income, R.id.income_but2);
		GzwGRTixianActivity personal = AppRun.open(AppRun.nextStarted(income));
		AppRun.waitUntil(() -> AppRun.text(personal, R.id.tixian_can_carry).equals("50.00"));
		AppRun.type(personal, R.id.tixian_money, ".");
		AppRun.type(personal, R.id.tixian_password, "123456");
		AppRun.click(personal, R.id.apply_tixian);
		// An amount of "." is refused with a toast at once, before any request, so the toast is
		// read without waiting; the other refusals come back from the server and need
		// waitForToast.
		assertEquals("提现金额不能少于2元", ShadowToast.getTextOfLatestToast());
		AppRun.type(personal, R.id.tixian_money, "60");
		AppRun.click(personal, R.id.apply_tixian);
		AppRun.waitForToast("提现金额超过可提现金额");
		AppRun.type(personal, R.id.tixian_money, "20");
		AppRun.type(personal, R.id.tixian_password, "654321");
		AppRun.click(personal, R.id.apply_tixian);
		AppRun.waitForToast("提现密码错误");
		AppRun.type(personal, R.id.tixian_password, "123456");
		AppRun.click(personal, R.id.apply_tixian);
		GzwIncomeActivity after = AppRun.open(AppRun.nextStarted(personal));
		assertEquals("30.00", income("withdrawal"));

		AppRun.waitUntil(() -> AppRun.text(after, R.id.gr_can_money).equals("30.00"));
		AppRun.click(after, R.id.income_but1);
		GzwQYTixianActivity company = AppRun.open(AppRun.nextStarted(after));
		AppRun.waitUntil(() -> AppRun.text(company, R.id.tixian_qy_bankNo).equals("6227000033334444"));
		AppRun.type(company, R.id.tixian_money, ".");
		AppRun.type(company, R.id.tixian_password, "123456");
		AppRun.click(company, R.id.apply_tixian);
		assertEquals("提现金额不能少于2元", ShadowToast.getTextOfLatestToast());
		AppRun.type(company, R.id.tixian_money, "10");
		AppRun.click(company, R.id.apply_tixian);
		AppRun.nextStarted(company);
		assertEquals("20.00", income("withdrawal"));
		String list = StandIn.post("m=MyIncome&a=getBankWithdrawalList", "token", BaseActivity.token);
		assertTrue(list, list.contains("\"bankCard\":\"6227000033334444\"") && list.contains("\"bankCard\":\"6222000011112222\""));
	}

	/**
	 * Changing the password to 222333 leaves 123456 refused by the server. After that, the forgot
	 * path uses the phone saved under "username" and the SMS code StandIn issued for it to set
	 * 888999, which then withdraws with result 1.
	 */
	@Test
	public void theWithdrawalPasswordIsChangedAndAForgottenOneResetBySms() throws Exception {
		shopWithIncome(true, true);
		GzwIncomeActivity income = openIncome(main, R.id.btn_account);
		AppRun.click(income, R.id.income_xg);
		GzwXiugaiPasswordActivity change = AppRun.open(AppRun.nextStarted(income));
		AppRun.type(change, R.id.xg_password_et5, "123456");
		AppRun.type(change, R.id.xg_password_et3, "222333");
		AppRun.type(change, R.id.xg_password_et4, "222333");
		AppRun.click(change, R.id.xg_password_but);
		assertEquals(MainActivity.class.getName(), AppRun.nextStarted(change).getComponent().getClassName());
		assertTrue(StandIn.post("m=MyIncome&a=bankWithdrawal", "token", BaseActivity.token, "bankPass", "123456", "money", "5",
				"bankCard", "6222000011112222").contains("提现密码错误"));

		GzwIncomeActivity again = openIncome(main, R.id.btn_account);
		AppRun.click(again, R.id.income_wj);
		GzwXiugaiPasswordActivity forgot = AppRun.open(AppRun.nextStarted(again));
		String phone = BaseActivity.preferences.getString("username", "");
		AppRun.type(forgot, R.id.xg_password_et1, phone);
		AppRun.click(forgot, R.id.xg_but);
		AppRun.type(forgot, R.id.xg_password_et2, StandIn.smsCode(phone));
		AppRun.type(forgot, R.id.xg_password_et3, "888999");
		AppRun.type(forgot, R.id.xg_password_et4, "888999");
		AppRun.click(forgot, R.id.xg_password_but);
		assertEquals(MainActivity.class.getName(), AppRun.nextStarted(forgot).getComponent().getClassName());
		assertTrue(StandIn.post("m=MyIncome&a=bankWithdrawal", "token", BaseActivity.token, "bankPass", "888999", "money", "5",
				"bankCard", "6222000011112222").contains("\"result\":1"));
	}
}
