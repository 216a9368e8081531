// Stand-in for the map vendor's suggested-city type: the data set holds one city, so none is ever suggested.
package com.amap.api.services.core;

public class SuggestionCity {
}
