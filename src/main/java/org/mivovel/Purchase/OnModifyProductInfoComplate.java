/*
 * Callback given the prices found, as Properties mapping product id to price.
 */
package org.mivovel.Purchase;

import java.util.Properties;

public interface OnModifyProductInfoComplate
{
	void Invork(Properties productPrices);
}
