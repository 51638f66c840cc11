/*
 * Answers default-probability, spread and legal-entity rating lookups from one ratings shock info.
 * The constructor first resolves the credit rating source, then walks the default-probability
 * entries once to fill maps keyed by rating name and rating id and to find the rating with the
 * highest probability. That worst rating is the fallback when a probability is asked for a null or
 * unknown rating, and when no rating can be found for a legal entity.
 */
package com.fennerix.risk.util.misc;

import com.fennerix.openrisk.staticdata.CreditRating;
import com.fennerix.openrisk.staticdata.CreditRatingSource;
import com.fennerix.openrisk.staticdata.EnumReferenceObject;
import com.fennerix.openrisk.staticdata.LegalEntity;
import com.fennerix.risk.service.DefaultProbabilityInfo;
import com.fennerix.risk.service.LentityRatingInfo;
import com.fennerix.risk.service.RatingsShockInfo;
import com.fennerix.risk.util.RiskConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RatingsShocks {

	private Map<String,Double> defaultProbMap = new HashMap<>();
	private Map<String,Double> spreadMap      = new HashMap<>();
	private Map<Integer,String> ratingsMap    = new HashMap<>();
	
	private RatingsShockInfo ratingShockInfo;
	private List<DefaultProbabilityInfo> defaultProbsList;
	private List<LentityRatingInfo> lentityRatingList;
	/**
	 * Starts at 0, so sWorstRating stays null unless some entry has a probability above zero.
	 */
	private double dWorstRating  = 0;
	private String sWorstRating;
	private CreditRatingSource crs = null;
	
	public RatingsShocks(RatingsShockInfo ratingShockInfo) {
		this.ratingShockInfo  = ratingShockInfo;
		defaultProbsList      = ratingShockInfo.getDefaultProbabilityInfo();
		lentityRatingList     = ratingShockInfo.getLentityRatingInfo();
		initCreditRatingSource();
		computeWorstRating();
	}
	
	private void computeWorstRating() {

		for(DefaultProbabilityInfo dp:defaultProbsList) {
			
			double dVal=dp.getDefaultProbability();
			// Strictly greater, so on a tie the earliest entry keeps the worst rating.
			if(dVal>dWorstRating) {
				dWorstRating = dVal;
				sWorstRating = dp.getRatingName();
			}
			defaultProbMap.put(dp.getRatingName(),dVal);
			
			// Only spreads that are set and non-zero are exposed through getSpreads.
			if(dp.isSetSpread() && (dp.getSpread()!=0))
				spreadMap.put(dp.getRatingName(), dp.getSpread());
			
			ratingsMap.put(dp.getRatingID(), dp.getRatingName());
		}
	}
	
	public List<DefaultProbabilityInfo> getRatingList(){
		return defaultProbsList;
	}
	
	private void initCreditRatingSource() {
		int iRatingSource = ratingShockInfo.getRatingSourceID();
		
		try {
			// A source id of -1 or a failed lookup leaves crs null, which makes getLentityRating
			// read the entity's internal credit rating instead.
			crs = iRatingSource==-1?null:(CreditRatingSource) RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.CreditRatingSource, iRatingSource);
		} catch (Exception e) {
			crs=null;
		}
	}
	
	public CreditRatingSource getCreditRatingSource() {
		return crs;
	}
	
	/**
	 * For example, with A at 0.01 and B at 0.05 as the highest, both null and an unlisted rating
	 * return 0.05.
	 */
	public double getProbabilityOfDefault(String rating) {
		if(rating!=null&&defaultProbMap.containsKey(rating))
			return defaultProbMap.get(rating);
		else
			return dWorstRating; 	
	}
	
	
	public Set<Map.Entry<String, Double>> getSpreads() {
		return spreadMap.entrySet();
	}
	
	public String getLentityRating(LegalEntity le) {
		String leRating = sWorstRating;
		
		if(le==null)
			return leRating;

		// Custom rating assigned to the legal entity
		for(LentityRatingInfo lentityRatingInfo:lentityRatingList) {
			// A custom assignment wins over any source rating and returns at once, mapping its
			// rating id back to a name through ratingsMap.
			if(lentityRatingInfo.getLentityID()==le.getId()) {
				leRating = ratingsMap.get(lentityRatingInfo.getRatingID());
				return leRating;
			}
		}

		// Check if from source
		try {
			CreditRating creditRating = crs==null?le.getInternalCreditRating():le.getCreditRating(crs);
			if(creditRating!=null) {
				leRating = creditRating.getRatingName();
			}
		} catch(Exception e) {
			System.out.println("Invalid Credit Rating for Legal Entity: '"+le.getName()+"'");
		}

		return leRating;
	}
}
