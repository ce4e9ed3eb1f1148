/*
 * Holds three offers as process-wide state: the selected offer, the EMI offer and the user's pick.
 * They stay set until someone overwrites them. Each SelectedOfferInfo can nest further offers in
 * offerMap. All values start null, which OfferAppliedDialogTest restores before each test.
 */
package com.payu.base.models

/** The checkout's state shared between its screens. */
object InternalConfig {
    /** The offer that applies to the selected payment option. */
    var selectedOfferInfo: SelectedOfferInfo? = null

    /** The EMI offer; its revisedPrincipalAmount is the principal after the discount. */
    var emiOfferInfo: SelectedOfferInfo? = null

    /** The offer the user picked. */
    var userSelectedOfferInfo: SelectedOfferInfo? = null
}

/** An offer; offerMap holds the offers that apply, keyed by offerKey (joined with skuId for SKU offers). */
class SelectedOfferInfo(
    var offerKey: String? = null,
    var isSkuOffer: Boolean = false,
    var sku: Sku? = null,
    var offerMap: Map<String, SelectedOfferInfo>? = null,
    var isAutoApply: Boolean = true,
    var isNoCostEmi: Boolean = false,
    var totalCashbackDiscount: Double? = null,
    var totalInstantDiscount: Double? = null,
    var revisedPrincipalAmount: Double? = null
)

/**
 * Like every model here it defaults to null; only SKU offers carry one.
 */
class Sku(var skuId: String? = null)
