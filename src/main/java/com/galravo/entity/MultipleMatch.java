package com.galravo.entity;

import java.util.ArrayList;

/**
 * All the matches found on the board in one check.
 */
public class MultipleMatch extends ArrayList<Match> {
}
