/*
 * Holds two enums that map server code strings to constants. VehicleType also carries a localized
 * string resource, and it can be parsed back from either its code or its displayed name.
 * RankingType.CAR reuses the vehicle code, while LIVE has its own code.
 */
package at.velsanor.radar.engine;

import at.velsanor.radar3.R;
import at.velsanor.tools.android.Translator;

public class Enums
{
	public enum RankingType
	{
		/**
		 * Takes its code from VehicleType.CAR, so both constants share the text "CAR".
		 */
		CAR(Enums.VehicleType.CAR.getVehicleQ()),
		LIVE("LIVE");
		
		private RankingType(String sRankingQ)
		{
			this.sRankingQ = sRankingQ;
		}
		
		private String sRankingQ;

		public String getRankingQ()
		{
			return sRankingQ;
		}
		
		@Override
		public String toString()
		{
			return getRankingQ();
		}
	}
	
	public enum VehicleType
	{
		SCOOTER("SCOOTER", R.string.scooter), 
		MOTORCYCLE("MOTORCYCLE", R.string.motorcycle), 
		CAR("CAR", R.string.car),
		TRUCK("TRUCK", R.string.truck);

		private VehicleType(String sVehicleQ, int iRstring)
		{
			this.sVehicleQ = sVehicleQ;
			this.iRstring = iRstring;
		}

		private String sVehicleQ;
		private int iRstring;
		
		public String getVehicleQ()
		{
			return sVehicleQ;
		}
		
		public int getRstring()
		{
			return iRstring;
		}

		/**
		 * Compares each translated name with the input ignoring case and returns the first match
		 * in declaration order. It returns null when nothing matches, including for null input.
		 */
		public static VehicleType parseDisplayname(String sDisplayname, Translator oTranslator)
		{
			VehicleType oResult = null;

			for (VehicleType oVehicleType : VehicleType.values())
			{
				if (oTranslator.s(oVehicleType.getRstring()).equalsIgnoreCase(sDisplayname))
				{
					oResult = oVehicleType;
					break;
				}
			}

			return oResult;
		}
		
		/**
		 * Matches codes ignoring case and returns null for unknown or null input.
		 */
		public static VehicleType parseVehicleQ(String sVehicleQ)
		{
			VehicleType oResult = null;

			for (VehicleType oVehicleType : VehicleType.values())
			{
				if (oVehicleType.getVehicleQ().equalsIgnoreCase(sVehicleQ))
				{
					oResult = oVehicleType;
					break;
				}
			}

			return oResult;
		}
		
		@Override
		public String toString()
		{
			return getVehicleQ();
		}
	}
}
