package com.elrorio.inet;

/**
 * Phases of the rate control of a transfer.
 */
enum RateState {
    /** slow start: the rate grows until round trips spike */
    START {
        void update(RateController controller) {
            controller.increaseRate();
        }
    },
    /** the rate follows the round trip times */
    NORMAL {
        void update(RateController controller) {
            controller.adjustRate();
        }
    };

    abstract void update(RateController controller);
}
