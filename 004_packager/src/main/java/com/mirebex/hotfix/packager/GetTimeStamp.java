/*
 * Builds a timestamp string from the current local date and time and, when run as an installer
 * custom action, stores it in the installer variable hotfix.packager.timestamp. Uninstall does
 * nothing, both status messages are empty, and main prints one timestamp for a quick check.
 */
package com.mirebex.hotfix.packager;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class GetTimeStamp extends CustomCodeAction {

	public String getInstallStatusMessage() {

		return "";
	}

	public String getUninstallStatusMessage() {

		return "";
	}

	public void install(InstallerProxy installerproxy) throws InstallException {

		installerproxy.setVariable("hotfix.packager.timestamp", getTimestamp());

	}

	public String getTimestamp() {

		Calendar cal = new GregorianCalendar();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		int sec = cal.get(Calendar.SECOND);
		int secondsOfDay = hour * 60 * 60 + min * 60 + sec; // 時間単位でない数字にする

		// Calendar.MONTH counts from zero, so one is added before padding.
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);
		int year = cal.get(Calendar.YEAR);

		String testTimeStamp = "" + (month + 1);
		if ((month + 1) <= 9) {
			testTimeStamp = "0" + (month + 1);
		}

		String dayStamp = "" + day;
		if (day <= 9) {
			dayStamp = "0" + day;
		}
		testTimeStamp += dayStamp;

		// Month and day are padded to two digits but the seconds are not, so the length varies;
		// month index 2, day 7 and 09:05:03 give the year followed by 0307_32703.
		testTimeStamp = year + testTimeStamp + "_" + secondsOfDay;

		return testTimeStamp;
	}

	public void uninstall(UninstallerProxy uninstallerproxy)
			throws InstallException {

	}
	
	public static void main(String[] args) {
		GetTimeStamp tmt = new GetTimeStamp();
		System.out.println(tmt.getTimestamp());
	}
	
}
