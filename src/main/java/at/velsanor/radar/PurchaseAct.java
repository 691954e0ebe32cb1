/*
 * Buys the product option through Google billing components. Both components are handed to the
 * base class through getComponents. The buy button is enabled once the purchaser reports ready, as
 * long as the app is not already pro; the test button is visible only in debug mode. A successful
 * purchase is first recorded in the local settings and saved, then reported to the server, where
 * failures are only logged. In debug mode the test button consumes the test purchase and clears
 * the local test flag.
 */
package at.velsanor.radar;

import android.view.View;
import android.widget.Button;

import at.velsanor.radar.engine.App;
import at.velsanor.radar.engine.AppUrl;
import at.velsanor.radar.engine.Set;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.AndroidX;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.Hardware;
import at.velsanor.tools.android.billing.Purchase;
import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.android.components.GoogleConsumeComp;
import at.velsanor.tools.android.components.GooglePurchaseComp;
import at.velsanor.tools.android.http.AsyncRequestJson;
import at.velsanor.tools.android.http.Request;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.RegionX;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * Eine oder mehrere Produktoptionen vom Anbieter kaufen.
 * </pre>
 */
public class PurchaseAct extends ActivityX {
	private static final Logger				LOGGER	= Logex.getLogger(PurchaseAct.class);

	private Button							btnBuy;
	private Button							btnTest;

	/**
	 * When this component is not ready, the error is logged and shown, and no button changes.
	 */
	private GoogleConsumeComp				oConsumer	= new GoogleConsumeComp() {
		@Override
		protected void onReady(boolean status) {
			if (!status) {
				LOGGER.error("GoogleConsumeComp component not ready");
				LOGGER.showError();
			}
		}
	};
	private GooglePurchaseComp				oPurchaser	= new GooglePurchaseComp() {
		@Override
		protected void onReady(boolean status) {
			// Uses the buttons assigned in onCreateEx, so onReady must arrive after onCreateEx has
			// run.
			btnBuy.setEnabled(status && (!App.isPro())); // Button aktivieren/deaktivieren
			btnTest.setEnabled(status); // Button aktivieren/deaktivieren
		}

		@Override
		protected void onPurchaseOK(Purchase purchase) {
			// Merken
			try {
				// Local state is saved in its own try block, so the server report below is still
				// attempted if saving throws.
				Set.setDate(Set.SHOP_PURCHASED_DATE, new Date());
				if (App.isDebug()) { // Bezahlung im Debug-Modus
					Set.setBool(Set.SHOP_PURCHASED_TEST, true);
				}
				else { // Bezahlung im Release-Modus
					Set.setBool(Set.SHOP_PURCHASED_PRO, true);
				}
				Set.save();
			}
			catch (Exception e) {
				LOGGER.error(e);
			}

			// Am Server speichern
			try {
				Request oRequest = App.newHttpRequest(AppUrl.SHOP_BUY);
				oRequest.addParameter("userid", Set.getUserId());
				oRequest.addParameter("sku", purchase.getSku());
				oRequest.addParameter("devpayload", purchase.getDeveloperPayload());
				oRequest.addParameter("orderid", purchase.getOrderId());
				oRequest.addParameter("token", purchase.getToken());
				oRequest.addParameter("androidid", Hardware.getAndroidId());
				oRequest.addParameter("appversion", AndroidX.getAppVersion());
				// The language code is upper-cased, for example "de" becomes "DE".
				oRequest.addParameter("language", Locale.getDefault().getLanguage().toUpperCase());
				oRequest.addParameter("country", Set.getString(Set.USER_COUNTRY));
				// The server's answer is not checked; only a request error is logged.
				new AsyncRequestJson(this.getActivity(), oRequest) {
					@Override
					public void onJsonSuccess(JSONObject result) throws JSONException {
						// Soweit ok.
					}

					@Override
					public void onRequestError(Throwable e) {
						LOGGER.error("Cannot store purchase state: " + e.getMessage());
					}
				};
			}
			catch (Exception e) {
				LOGGER.error(e);
			}
		}

		@Override
		protected void onPurchaseError() {
			// Zahlung nicht erfolgreich abgeschlossen
		}

		@Override
		protected String getAppPublicKey() {
			return App.getAppPublicKey();
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_purchase;
	}

	@Override
	protected void onCreateEx() {
		btnBuy = (Button) this.findViewById(R.id.purchase_buy);
		btnTest = (Button) this.findViewById(R.id.purchase_test);
		// Stays disabled until the purchaser's onReady enables it.
		btnBuy.setEnabled(false); // kein Kauf, solange der Dienst nicht bereit ist.
		btnTest.setVisibility(App.isDebug() ? View.VISIBLE : View.INVISIBLE);

		// Ereignisse
		// Standard-Produkt kaufen
		new Events.Click(this.findViewById(R.id.purchase_buy)) {
			@Override
			public void click() {
				try {
					// The developer payload is the user id and the Android id joined with ':',
					// followed by the SKU, for example userid:androidid:1001.
					String sUIDPrefix = Set.getUserId() + ":" + Hardware.getAndroidId();
					if (App.isDebug()) {
						oPurchaser.purchase("android.test.purchased", sUIDPrefix + ":" + "android.test.purchased");
					}
					else if (isSKUPro2()) {
						oPurchaser.purchase("1002", sUIDPrefix + ":" + "1002");
					}
					else {
						oPurchaser.purchase("1001", sUIDPrefix + ":" + "1001");
					}
				}
				catch (Exception e) {
					LOGGER.showError();
					LOGGER.error(e);
				}
			}

			/**
			 * Ist für das Land TÜRKEI ein eigenes Produkt notwendig?
			 */
			private boolean isSKUPro2() {
				boolean bResult = false;
				// The literal comes first, so a null country simply gives false.
				if ("TR".equals(RegionX.getDefaultCountryUpper())) {
					bResult = true;
				}
				return bResult;
			}
		};
		new Events.Click(this.findViewById(R.id.purchase_test)) {
			@Override
			public void click() {
				try {
					// Without debug mode the tap does nothing, even if the button were visible.
					if (App.isDebug()) { // Nur für DEBUG-Modus gedacht.
						oConsumer.consumeTest();
						Set.setBool(Set.SHOP_PURCHASED_TEST, false);
					}
				}
				catch (Exception e) {
					LOGGER.error(e);
					LOGGER.showError();
				}
			}
		};
	}

	@Override
	protected void onPauseEx() {
	}

	@Override
	protected void onResumeEx() {
	}

	@Override
	protected void onStopEx() {
	}

	@Override
	protected void onDestroyEx() {
	}

	@Override
	protected ArrayList<CompIfc> getComponents() {
		// The consumer and the purchaser are the only components handed to the base class.
		ArrayList<CompIfc> oComponents = new ArrayList<CompIfc>();
		oComponents.add(this.oConsumer);
		oComponents.add(this.oPurchaser);
		return oComponents;
	}

}
