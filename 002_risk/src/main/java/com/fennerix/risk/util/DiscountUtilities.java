package com.fennerix.risk.util;

import com.fennerix.openrisk.market.EnumElementType;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.market.VaRDataSet;
import com.fennerix.openrisk.market.VaRDataSets;
import com.fennerix.openrisk.market.VaRDefinition;
import com.fennerix.openrisk.market.VaRMapping;
import com.fennerix.openrisk.market.VaRMappings;
import com.fennerix.openrisk.simulation.EnumIndexType;
import com.fennerix.openrisk.simulation.EnumMapping;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.staticdata.EnumReferenceObject;
import com.fennerix.openrisk.staticdata.PricingModel;
import com.fennerix.openrisk.trading.EnumLegFieldId;
import com.fennerix.openrisk.trading.EnumTransactionFieldId;
import com.fennerix.openrisk.trading.Leg;
import com.fennerix.openrisk.trading.Transaction;
import com.fennerix.openrisk.trading.Transactions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class containing 'Static Methods' for curve, pricing model and VaR data
 * handling used to complete common report tasks.
 *
 */
public class DiscountUtilities {

    /**
     * Provided a collection of deals, this static utility method extracts the 
     * curve information of a particular {@link EnumIndexType} that is in use for 
     * those deals.
     * 
     * @param transactions - The {@link Transactions} from which the curves are to be extracted from
     * @param eElementType- Optional element type to filter the curves
     * @param useType - Only {@link EnumIndexType#Discount} and {@link EnumIndexType#Projection} are supported 
     * @return {@link Collection} of {@link Index}
     */
    public static Collection<Index> getCurves(Transactions transactions, EnumElementType eElementType, EnumIndexType useType) {

        // A null useType passes this check, but the switch below then throws outside the try, so
        // callers must pass Discount or Projection.
        if(useType != null && !useType.equals(EnumIndexType.Discount) && !useType.equals(EnumIndexType.Projection)) {
            System.out.println("Incorrect curve use type - '" + useType.getName() + "' - only 'Discount' and 'Projection' are valid. ");
            return null;
        }

        // Keyed by index name, so a curve used by several legs appears once.
        Map<String, Index> curves = new HashMap<String, Index>();

        String sCurrent = "";
        for (Transaction transaction : transactions) {
            for (Leg leg : transaction.getLegs()) {
                try{
                    switch(useType) {
                        case Discount:
                            sCurrent = leg.getField(EnumLegFieldId.DiscountIndex).getValueAsString();
                            break;
                        case Projection:
                            sCurrent = leg.getField(EnumLegFieldId.ProjectionIndex).getValueAsString();
                            break;
                    }
                    Index index = RiskConstants.getMarketObject().getIndex(sCurrent);
                    // Curves of another element type are left out when a filter is given.
                    if(eElementType != null && index.getElementType() != eElementType) continue;
                    curves.put(sCurrent,index);
                } catch (Exception e) {
                    // Legs without a usable curve are skipped
                }
            }
        }

        return curves.values();
    }

    /**
     * Provided a collection of deals, this static utility method extracts the pricing model in use for each of those deals.
     * 
     * @param transactions - The {@link Transactions} from which the pricing models are to be extracted from
     * @return {@link Collection} of {@link PricingModel}
     */
    public static Collection<PricingModel> getPricingModels(Transactions transactions) {

        // Keyed by model name, so each model appears once; a deal whose model cannot be read is
        // reported and left out.
        Map<String, PricingModel> pricingModels = new HashMap<String, PricingModel>();

        for (Transaction transaction : transactions) {
            try {
                com.fennerix.openrisk.trading.Field pricingModelField = transaction.getField(EnumTransactionFieldId.PricingModel);
                String modelName = pricingModelField.getValueAsString();
                PricingModel pricingModel = (PricingModel) RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.PricingModel, modelName);
                pricingModels.put(modelName, pricingModel);
            } catch (Exception e) {
                System.out.println("Unable to extract Pricing Model from Deal # '" + transaction.getDealTrackingId() + "'");
            }
        }

        return pricingModels.values();
    }

    /**
     * Provided a {@link Scenario} and it's associated collection of {@link Index}s this static utility method
     * adds the user specified projection mappings from the {@link VaRMappings} parameter to that {@link Scenario}
     * (removing them from the mappings) and maps each of the {@link Index}s provided to the
     * 'NoDiscounting.' index of its base currency as discount index.
     * 
     * @param scenario - The {@link Scenario} that the {@link Index}s should be mapped to
     * @param indices - The {@link Index}s that are required to be discounted/projected for this {@link Scenario}
     * @param indexMappings - Any user provided mappings
     * @return The set of discount {@link Index}s mapped in the {@link Scenario}
     * 
     */
    public static Set<Index> mapIndices(Scenario scenario, Collection<Index> indices, VaRMappings<Index> indexMappings) {

        Set<Index> discountIndices = new HashSet<Index>();

        if(indexMappings != null) {
            List<String> lProcessedMappings = new ArrayList<>();

            for (VaRMapping<Index> indexMapping : indexMappings) {
                Index source = indexMapping.getSource();
                // Only mappings whose source is among the given indices are added to the scenario,
                // but all of them are recorded for removal.
                if(indices.contains(source)) scenario.add(EnumMapping.ProjectionIndex, source, indexMapping.getDestination());
                lProcessedMappings.add(source.getName());
            }

            // Removal runs after the loop so that indexMappings is not changed while it is being
            // iterated.
            for(String sSource : lProcessedMappings) indexMappings.remove(sSource);
        }

        for (Index index : indices) {
            Index discountIndex;

            try {
                // Every index is discounted on "NoDiscounting." plus its base currency name. If
                // that index is missing the whole call fails, and the mappings already added to
                // the scenario stay in place.
                discountIndex = RiskConstants.getMarketObject().getIndex("NoDiscounting." + index.getBaseCurrency().getName());
                scenario.add(EnumMapping.DiscountIndex, index, discountIndex);
                discountIndices.add(discountIndex);
            } catch (RuntimeException e) {
                System.out.println("The Index 'NoDiscounting." + index.getBaseCurrency().getName() + " is not defined in the database. " +
                        "It is a required Index for running this report");
                throw new RuntimeException("NoDiscounting." + index.getBaseCurrency().getName() + " not defined");
            }
        }

        return discountIndices;
    }

    /**
     * This method maps all pricing models, except the discounting, composite and intrinsic ones, to "Intrinsic Present Value"
     * 
     * @param scenario - The {@link Scenario} that the pricing model mappings are to be added to
     * @param pricingModels The pricing models required to be added that need to be mapped/remapped to the "Intrinsic Present Value" pricing model
     */
    public static void mapPricingModels(Scenario scenario, Collection<PricingModel> pricingModels) {

        // Remains null, and is never looked up, when every model is one of the excluded ones.
        PricingModel otcPricingModel = null;

        for (PricingModel pricingModel : pricingModels) {
            String pricingModelName = pricingModel.getName();

            // The Discounting, Composite and Intrinsic models are left unmapped
            if(pricingModelName.equals("Discounting") || 
                    pricingModelName.equals("Discounting Cash") ||
                    pricingModelName.equals("Composite") ||
                    pricingModelName.equals("Intrinsic Present Value")){

                continue;
            }

            // Looked up once, when the first model needs remapping
            if(otcPricingModel == null) {
                try {
                    otcPricingModel = (PricingModel) RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.PricingModel, "Intrinsic Present Value");
                }catch (RuntimeException e) {
                    System.out.println("The required Pricing Model 'Intrinsic Present Value' is not found in the Database");
                    throw new RuntimeException("Pricing Model 'Intrinsic Present Value' not Found ");
                }
            }

            scenario.addMapping(pricingModel, otcPricingModel);
        }
    }

    /**
     * Utility method to copy {@link VaRDataSet}s and {@link VaRMapping}s from one {@link VaRDefinition} to another
     * 
     * @param source - The source of the data
     * @param target - The target {@link VaRDefinition}
     */
    public static void copyVaRData(VaRDefinition source, VaRDefinition target)
    {
        VaRDataSets targetIndexDataSets = target.getIndexDataSets();
        // Each target list is cleared first, so the target ends up with exactly the source's data
        // sets and mappings.
        targetIndexDataSets.clear();
        for(VaRDataSet vaRDataSet : source.getIndexDataSets()) {
            targetIndexDataSets.add(vaRDataSet.getElement(),vaRDataSet.getVolatility(), vaRDataSet.getShadowId());
        }

        VaRMappings<Index> targetIndexMappings = target.getIndexMappings();
        targetIndexMappings.clear();
        for(VaRMapping<Index> vaRMapping : source.getIndexMappings()) {
            targetIndexMappings.add(vaRMapping.getSource(), vaRMapping.getDestination());
        }

        VaRDataSets targetVolDataSets = target.getVolatilityDataSets();
        targetVolDataSets.clear();
        for(VaRDataSet vaRDataSet : source.getVolatilityDataSets()) {
            targetVolDataSets.add(vaRDataSet.getElement(),vaRDataSet.getVolatility(), vaRDataSet.getShadowId());
        }

        VaRMappings targetVolMappings = target.getVolatilityMappings();
        targetVolMappings.clear();
        for(VaRMapping vaRMapping : source.getVolatilityMappings()) {
            targetVolMappings.add(vaRMapping.getSource(), vaRMapping.getDestination());
        }
    }
}
