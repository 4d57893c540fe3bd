/**
 * Applies PackageAnnotation to every type in the com.google.firebase.firestore.local package.
 */
@PackageAnnotation
package com.google.firebase.firestore.local;

import app.common.PackageAnnotation;
