package com.mivanix.FeaturesZone.Order.Views;

import com.mivanix.FeaturesZone.ManageDownload.Act_ManageDownload;

/** The purchased-files screen is the downloads screen: the files of paid orders are the stored downloads. */
public class Act_PurchasedFiles extends Act_ManageDownload {
}
