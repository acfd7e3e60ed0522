package com.elrorio.inet;

// Only used to select the package-private constructor of TransferProgressAdapter.
class Marker {}
