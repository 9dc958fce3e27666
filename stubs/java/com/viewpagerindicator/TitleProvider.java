// Stand-in for the app's tab strip library: gives the title of each page.
package com.viewpagerindicator;

public interface TitleProvider {
    String getTitle(int position);
}
