/*
 * Derives an int by XOR-ing the parsed input plus each of 0 to 29 into a seed of 30, and falls
 * back to defaultValue if parsing throws. For example, input "0" gives 30 ^ 1 = 31.
 */
package com.zalteno.androidnettv;

class IntHasher {
    private int result;

    IntHasher(String input, int defaultValue) {

        int count = 30;

        try {
            for (int i = 0; i < 30; i++) {
                count ^= (Integer.parseInt(input) + i);
            }
            result = count;
        } catch (Exception e) {
            result = defaultValue;
        }

    }

    public int getResult() {
        return result;
    }
}
