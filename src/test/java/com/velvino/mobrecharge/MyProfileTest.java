/*
 * Opens My Profile from the retailer home and walks the whole edit flow: shown fields, the edit
 * dialog with state and city spinners, reloading states, saving, cancelling, and a save with the
 * network down. The helpers read the name of whichever bean a spinner has selected and find the
 * edit dialog currently open.
 */
package com.velvino.mobrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MyProfileTest extends AppHarness {

	/**
	 * Returns "" for any other item, including a spinner with nothing selected, since instanceof
	 * is false for null.
	 */
	private static String selected(Spinner spinner) {
		Object item = spinner.getSelectedItem();
		return item instanceof MyProfileStateBean ? ((MyProfileStateBean) item).getName()
				: item instanceof MyProfileCityBean ? ((MyProfileCityBean) item).getName() : "";
	}

	private static Dialog editDialog() {
		// Each press of the edit button shows a new dialog while older ones stay in the shown
		// list. So the first one that both has the state spinner and is still showing is taken.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(R.id.spinstate) != null && d.isShowing()) {
				return d;
			}
		}
		throw new AssertionError("no edit dialog");
	}

	@Test
	public void profileIsShownEditedWithStatesAndCitiesAndSaved() throws Exception {
		HomeScreenActivity home = login(RETAILER, RETAILER_PIN, HomeScreenActivity.class);
		// A one-element array lets the lambda hand back the opened activity, as a lambda cannot
		// assign a local.
		MyProfile[] opened = new MyProfile[1];
		whileServerSlow(() -> opened[0] = tile(home, "My Profile", MyProfile.class));
		MyProfile screen = opened[0];
		View root = screen.getWindow().getDecorView();
		waitUntil("profile", () -> "Ravi Retail".equals(text(root, R.id.textusername)));
		assertEquals("Amritsar", text(root, R.id.textcity));
		assertEquals("Punjab", text(root, R.id.textstate));
		assertEquals("Ravi Mobiles", text(root, R.id.textcompanyname));
		assertEquals("FGHIJ5678K", text(root, R.id.textpanno));
		assertEquals("Refresh", text(root, R.id.btncmnhomeabt));

		click(screen, R.id.btncmnmenuabt);
		Dialog edit = editDialog();
		Spinner states = edit.findViewById(R.id.spinstate);
		Spinner cities = edit.findViewById(R.id.spincity);
		assertEquals("ravi@mail.example", ((EditText) edit.findViewById(R.id.edtemailid)).getText().toString());
		assertEquals("Punjab", selected(states));
		waitUntil("user's city", () -> "Amritsar".equals(selected(cities)));

		// State index 1 has two cities. Choosing it must replace the city list and select its
		// first city.
		states.setSelection(1);
		waitUntil("cities of Delhi", () -> cities.getAdapter().getCount() == 2 && "New Delhi".equals(selected(cities)));
		Object before = states.getAdapter();
		edit.findViewById(R.id.btnrefstate).performClick();
		// The reference comparison proves the state adapter was replaced, not merely left with the
		// same count of three. The city list then returns to the three cities of the user's own
		// state.
		waitUntil("states reloaded", () -> states.getAdapter() != before && states.getAdapter().getCount() == 3);
		waitUntil("cities of Punjab", () -> cities.getAdapter().getCount() == 3);
		states.setSelection(1);
		waitUntil("cities of Delhi", () -> cities.getAdapter().getCount() == 2);
		// City index 1 of the chosen state is the city the screen must show after saving.
		cities.setSelection(1);
		((EditText) edit.findViewById(R.id.edtemailid)).setText("ravi.k@mail.example");
		whileServerSlow(() -> edit.findViewById(R.id.btnprofilesave).performClick());
		assertFalse(edit.isShowing());
		toast("Profile of Ravi Retail updated.");
		waitUntil("saved profile", () -> "Dwarka".equals(text(root, R.id.textcity)));
		assertEquals("Delhi", text(root, R.id.textstate));
		assertEquals("ravi.k@mail.example", text(root, R.id.textemailid));

		click(screen, R.id.btncmnmenuabt);
		Dialog again = editDialog();
		again.findViewById(R.id.btnprofilecancel).performClick();
		assertFalse(again.isShowing());

		// With the network down, the save gives an error toast instead of the update message.
		networkDown();
		click(screen, R.id.btncmnmenuabt);
		editDialog().findViewById(R.id.btnprofilesave).performClick();
		toast("Error to send edit request. Pls try again.");
	}
}
