package com.bigkoo.convenientbanner;

/**
 * Stand-in for CBViewHolderCreator of the ConvenientBanner library (com.bigkoo:convenientbanner,
 * served by no registry), written from its callers: makes one page holder for the banner.
 */
public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
