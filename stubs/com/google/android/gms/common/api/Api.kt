// Stand-in for Google Play services' Api (com.google.android.gms:play-services-base): not the real SDK.
// Only names an API added to a GoogleApiClient.
package com.google.android.gms.common.api

class Api
