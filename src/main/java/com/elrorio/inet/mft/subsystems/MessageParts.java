package com.elrorio.inet.mft.subsystems;

/**
 * The parts of a notification e-mail: sender, recipient, subject and body.
 */
class MessageParts {

    final String first;
    final String second;
    final String third;
    final String fourth;

    MessageParts(String first, String second, String third, String fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
